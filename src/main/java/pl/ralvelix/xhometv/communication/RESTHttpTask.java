/*
 * Runs a single RESTCommand against the HTTP server on a background thread and reports the outcome
 * as local broadcasts. sendData starts a new task on the shared thread-pool executor.
 * doInBackground builds the URL from the server address and the command's path, adds Basic
 * authentication and lets the command set the method and body. On a 200 or 201 response it reads
 * the body into the command and publishes it, so onProgressUpdate broadcasts CommandReceived on
 * the main thread; exceptions broadcast Disconnected.
 */
package pl.ralvelix.xhometv.communication;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.ralvelix.xhometv.XHomeApp;
import pl.ralvelix.xhometv.XHomeConst;

public class RESTHttpTask extends AsyncTask<RESTCommand, RESTCommand, Boolean> {

    /**
     * Computed once per task, when it is created, from XHomeApp.GetHttpLogPass; NO_WRAP keeps the
     * Base64 text on one line as a header value requires.
     */
    private String basicAuth = "Basic " + Base64.encodeToString(XHomeApp.GetHttpLogPass().getBytes(), Base64.NO_WRAP);

    @Override
    protected Boolean doInBackground(RESTCommand... commands) {

        // Only the first command is run; further arguments are ignored, and with none the task
        // does nothing.
        if (commands.length > 0) {
            RESTCommand cmd = commands[0];
            URL url;
            HttpURLConnection hcon = null;
            try {
                // No separator is added, so the configured address must end with the slash the
                // path needs, e.g. a base ending in / plus devices/5.
                url = new URL(XHomeApp.GetHttpServerAddress() + cmd.getHttpUrl());

                sendBroadcast(HttpEvent.Connecting, null, "Connecting to: " + url.toString());

                hcon = (HttpURLConnection) url.openConnection();
                hcon.setUseCaches(false);
                hcon.setAllowUserInteraction(false);
                hcon.setConnectTimeout(XHomeConst.HTTP_TIMEOUT);
                hcon.setReadTimeout(XHomeConst.HTTP_TIMEOUT);
                hcon.setRequestProperty("Authorization", basicAuth);

                // Sets the method and, for POST, already writes the body, so it has to come before
                // connect and getResponseCode.
                cmd.setHttpConnection(hcon);

                hcon.connect();

                int responseCode = hcon.getResponseCode();

                // Any other status code is neither reported nor read; only Connecting was
                // broadcast for that request.
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {

                    sendBroadcast(HttpEvent.Connected, null, "Connected to: " + url.toString());

                    BufferedReader in = new BufferedReader(new InputStreamReader(hcon.getInputStream()));
                    String s;
                    StringBuilder sb = new StringBuilder();
                    // readLine strips line endings, so each line gets a newline back and a
                    // non-empty result always ends with one.
                    while ((s = in.readLine()) != null) {
                        sb.append(s + "\n");
                    }
                    in.close();

                    cmd.setResult(sb.toString());

                    // Hands the filled command to onProgressUpdate, which AsyncTask runs on the
                    // main thread.
                    publishProgress(cmd);
                }
            } catch (Exception ex) {
                Log.i(XHomeConst.APP_TAG, "HTTP: Exception: " + ex.getMessage());
                sendBroadcast(HttpEvent.Disconnected, null, "Error while Connecting, Exception: " + ex.getMessage());

            } finally {
                try {
                    if (hcon != null) {
                        hcon.disconnect();
                    }
                } catch (Exception ex) {
                    Log.e(XHomeConst.APP_TAG, ex.getMessage());
                }
            }
        }

        // Returns true in every case, failures included; results reach the app only through
        // broadcasts.
        return true;
    }

    /**
     * The HTTP extra carries the enum itself as a serializable value, while TcpTask sends its
     * event's number instead.
     */
    private void sendBroadcast(HttpEvent ev, RESTCommand cmd, String msg) {
        Intent intent = new Intent(XHomeConst.HTTP_INTENT_ACTION);
        intent.putExtra("HTTP", ev);
        intent.putExtra("COMMAND", cmd);
        intent.putExtra("MESSAGE", msg);

        XHomeApp.localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    protected void onProgressUpdate(RESTCommand... commands) {
        if (commands.length > 0) {
            sendBroadcast(HttpEvent.CommandReceived, commands[0], null);
            Log.d(XHomeConst.APP_TAG, "REC:" + commands[0].toString(), null);
        }
    }

    @Override
    protected void onCancelled() {
    }

    public static void sendData(RESTCommand cmd) {
        new RESTHttpTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cmd);
    }

}
