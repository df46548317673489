/*
 * Keeps a TCP connection to the home server open on a background thread and broadcasts each
 * decoded frame as a CommandReceived intent. doInBackground loops: it reads the address and port,
 * connects, reads until the stream ends or the task is cancelled, closes the socket and waits two
 * seconds before trying again. An IOException flips XHomeApp.CURRENT_ADDR_INDEX through 1 minus
 * its value before the retry. stop cancels and shuts the socket input so a blocked read returns,
 * and onCancelled then closes the socket and broadcasts Disconnected.
 */
package pl.ralvelix.xhometv.communication;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import pl.ralvelix.xhometv.XHomeApp;
import pl.ralvelix.xhometv.XHomeConst;

public class TcpTask extends AsyncTask<Void, TcpCommand, Boolean> {

    /**
     * Volatile because stop and onCancelled read it from the main thread while the background loop
     * replaces it.
     */
    private volatile Socket _nsocket;
    private String address = "";
    private int port = 0;

    private InputStream _nis;

    public TcpTask() {
        Log.i(XHomeConst.APP_TAG, "TCP: Started");
    }

    /**
     * TCP connection; reconnects every 2 seconds until cancelled.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean finished = false;

        while (!finished) {
            try {
                // Read again on every attempt, so changed settings take effect at the next
                // reconnect.
                address = XHomeApp.GetTcpServerAddress();
                port = XHomeApp.GetTcpServerPort();

                if (address.length() != 0) {
                    Log.i(XHomeConst.APP_TAG, "TCP: Creating socket");

                    InetSocketAddress serverAddr;

                    Log.i(XHomeConst.APP_TAG, "TCP: Connecting to " + address + " on port " + port);

                    sendBroadcast(TCPEvent.Connecting, null, "Łączenie do " + address + ", port " + port);

                    serverAddr = new InetSocketAddress(address, port); //can throw exception

                    _nsocket = new Socket(); //can throw exception
                    _nsocket.connect(serverAddr, XHomeConst.TCP_CONNECTION_TIMEOUT); //can throw exception

                    _nis = _nsocket.getInputStream(); //can throw exception

                    Log.i(XHomeConst.APP_TAG, "TCP: Socket created, streams assigned");
                    Log.i(XHomeConst.APP_TAG, "TCP: Waiting for inital data...");

                    //room for one message
                    byte[] buffer = new byte[1024];
                    // Holds the unparsed rest of buffer copied to index 0, since receive expects a
                    // frame to start at the array's beginning.
                    byte[] tmp = new byte[1024];

                    sendBroadcast(TCPEvent.Connected, null, "Podłączono do " + address + ", port: " + port);

                    //read _nis to byte array
                    int read;
                    // The bytes of a frame that the previous read cut off, kept at the start of
                    // buffer so that this read appends the rest of the frame to them.
                    int kept = 0;
                    // New bytes land after the kept ones. The loop ends when read returns -1 at
                    // end of stream or after shutdownInput, or 0 when kept has filled all 1024
                    // bytes and no room is asked for.
                    while (!this.isCancelled() && (read = _nis.read(buffer, kept, 1024 - kept)) > 0) {//this is blocking
                        // From here read counts every valid byte in buffer, kept ones included.
                        read += kept;

                        if (read > 1024) {
                            Log.i(XHomeConst.APP_TAG, "TCP IN: Unknown data: " + Arrays.toString(tmp));
                        }

                        // Offset in buffer of the first byte not yet decoded.
                        int tp = 0;
                        TcpCommand cr;
                        do {
                            // E.g. 15 bytes holding a ten-byte frame and five bytes of the next:
                            // the first pass decodes at 0 and moves tp to 10, the second sees five
                            // bytes, receive returns null and the loop stops.
                            System.arraycopy(buffer, tp, tmp, 0, read - tp);

                            cr = TcpCommand.receive(tmp, read - tp);
                            if (cr != null) {
                                Log.i(XHomeConst.APP_TAG, "TCP IN: " + cr.toString());

                                sendBroadcast(TCPEvent.CommandReceived, cr, null);

                                // Steps past the frame by its own declared length, which receive
                                // has already checked.
                                tp += tmp[1] & 0xff;
                            }
                        } while (tp < read && cr != null);

                        // The undecoded tail, five bytes in the example above, moves to the front
                        // of buffer for the next read.
                        kept = read - tp;
                        System.arraycopy(buffer, tp, buffer, 0, kept);
                    }

                    if (this.isCancelled()) {
                      finished = true;
                    }

                } else {
                    sendBroadcast(TCPEvent.Disconnected, null, "Nie ustawiono adresu serwera");
                }
            } catch (IOException ex) {
                //switch to the alternate server address
                XHomeApp.CURRENT_ADDR_INDEX = 1 - XHomeApp.CURRENT_ADDR_INDEX;

                Log.i(XHomeConst.APP_TAG, "TCP: IOException: " + ex.getMessage());
                sendBroadcast(TCPEvent.Disconnected, null, "Error while Connecting, IOException: " + ex.getMessage());
            } catch (Exception ex) {
                Log.i(XHomeConst.APP_TAG, "TCP: Exception: " + ex.getMessage());
                sendBroadcast(TCPEvent.Disconnected, null, "Error while Connecting, IOException: " + ex.getMessage());
            } finally {
                // Runs after every attempt; when no connection was made these fields may be null
                // or left from an earlier attempt, and any error here is only logged.
                try {
                    _nis.close();
                    _nsocket.close();
                } catch (IOException ioe) {
                    Log.i(XHomeConst.APP_TAG, "TCP: IOException: " + ioe.getMessage());
                } catch (Exception ex) {
                    Log.i(XHomeConst.APP_TAG, "TCP: Exception: " + ex.getMessage());
                }
                Log.i(XHomeConst.APP_TAG, "TCP: Finished");
            }

            // Checked again here because cancellation can arrive while an exception is handled,
            // not only in the read loop.
            if (this.isCancelled()) {
                finished = true;
            }

            if (!finished) {
                try {
                    Log.i(XHomeConst.APP_TAG, "TCP: 2sec to reconnect");
                    // cancel(true) interrupts this sleep; the loop then makes one more pass, which
                    // ends at the next isCancelled check.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Log.i(XHomeConst.APP_TAG, "TCP: InterruptedException: " + e.getMessage());
                }
            }
        }

        // The loop only ends once cancellation is seen, so this is true whenever it returns.
        return finished;
    }

    /**
     * The TCP extra is the event's number from getInt; COMMAND holds the parcelable frame or null.
     */
    private void sendBroadcast(TCPEvent ev, TcpCommand cmd, String msg) {
        Intent intent = new Intent(XHomeConst.TCP_INTENT_ACTION);
        intent.putExtra("TCP", ev.getInt());
        intent.putExtra("COMMAND", cmd);
        intent.putExtra("MESSAGE", msg);

        XHomeApp.localBroadcastManager.sendBroadcast(intent);

    }

    @Override
    protected void onProgressUpdate(TcpCommand... commands) {
        if (commands.length > 0) {
            Log.i(XHomeConst.APP_TAG, "TCP IN: " + commands.toString());
            sendBroadcast(TCPEvent.CommandReceived, commands[0], null);
        }
    }

    /**
     * Cancels the task and shuts the socket's input, which ends a pending read as if the peer had
     * closed, so that doInBackground sees the cancellation and returns. AsyncTask runs onCancelled
     * only after that.
     */
    public void stop() {
        cancel(true);
        try {
            if (_nsocket != null) {
                _nsocket.shutdownInput();
            }
        } catch (IOException e) {
            Log.i(XHomeConst.APP_TAG, "TCP: IOException: " + e.getMessage());
        }
    }

    @Override
    protected void onCancelled() {
        Log.i(XHomeConst.APP_TAG, "TCP: Cancelled");
        try {
            if (_nsocket != null) {
                _nsocket.close();
            }

            sendBroadcast(TCPEvent.Disconnected, null, "Disconnected");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
