/*
 * Keeps the app's link to the home server running and turns pushed change notices into data syncs.
 * On create it registers two local broadcast receivers and starts a TcpTask on the thread pool. On
 * destroy it unregisters them and stops the task. TCP broadcasts carry connection events and
 * change commands, which the tcp receiver maps to SyncTabs or SyncObjects REST requests. HTTP
 * broadcasts carry finished REST commands, which the http receiver stores in XHomeRepo before
 * announcing UPDATE_INTENT_ACTION.
 */
package pl.ralvelix.xhometv;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import pl.ralvelix.xhometv.communication.ObjectType;
import pl.ralvelix.xhometv.communication.RESTCommand;
import pl.ralvelix.xhometv.communication.RESTHttpTask;
import pl.ralvelix.xhometv.communication.TCPEvent;
import pl.ralvelix.xhometv.communication.TcpCommand;
import pl.ralvelix.xhometv.communication.TcpTask;

public class XHomeService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not running.
     */
    public static XHomeService Instance;

    private TcpTask tcpTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        XHomeService.Instance = this;
        XHomeApp.localBroadcastManager.registerReceiver(tcpReceiver, new IntentFilter(XHomeConst.TCP_INTENT_ACTION));
        XHomeApp.localBroadcastManager.registerReceiver(httpReceiver, new IntentFilter(XHomeConst.HTTP_INTENT_ACTION));

        tcpTask = new TcpTask();
        // THREAD_POOL_EXECUTOR keeps this long-running task off AsyncTask's default serial
        // executor, where it would hold up every other task started with execute().
        tcpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        XHomeApp.localBroadcastManager.unregisterReceiver(tcpReceiver);
        XHomeApp.localBroadcastManager.unregisterReceiver(httpReceiver);
        // stop also ends a blocked read, which an interrupt alone would not.
        if (tcpTask != null)
            tcpTask.stop();
        XHomeService.Instance = null;
        super.onDestroy();
    }


    /**
     * The runnable is run directly, not posted, so sendData executes on the caller's thread.
     */
    public static void sendRESTrequest(final RESTCommand cmd) {
        Runnable runnable = new Runnable() {
            public void run() {
                RESTHttpTask.sendData(cmd);
            }
        };
        runnable.run();
    }

    private BroadcastReceiver tcpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            // Intents without a COMMAND extra are dropped, connection events included.
            if (!b.containsKey("COMMAND")) return;
            TcpCommand tcpCmd = b.getParcelable("COMMAND");
            // The TCP extra is a TCPEvent ordinal. A Connected event requests a full resync with
            // id 0, and any command is still handled below.
            if (TCPEvent.values()[b.getInt("TCP")] == TCPEvent.Connected) {
                //connected, request data synchronise
                RESTHttpTask.sendData(new RESTCommand(RESTCommand.Type.SyncTabs, 0));
                RESTHttpTask.sendData(new RESTCommand(RESTCommand.Type.SyncObjects, 0));
            }
            if (tcpCmd != null) {
                // The checks are independent and written constant-first, so a null objectType
                // matches none of them. System resyncs tabs and the given object, Device resyncs
                // only that object, and Tab or Room resyncs only that tab.
                if (ObjectType.System.equals(tcpCmd.objectType)) {
                    RESTHttpTask.sendData(new RESTCommand(RESTCommand.Type.SyncTabs, 0));
                    RESTHttpTask.sendData(new RESTCommand(RESTCommand.Type.SyncObjects, tcpCmd.objectId));
                }
                if (ObjectType.Device.equals(tcpCmd.objectType)) {
                    RESTHttpTask.sendData(new RESTCommand(RESTCommand.Type.SyncObjects, tcpCmd.objectId));
                }
                if (ObjectType.Tab.equals(tcpCmd.objectType) || ObjectType.Room.equals(tcpCmd.objectType)) {
                    RESTHttpTask.sendData(new RESTCommand(RESTCommand.Type.SyncTabs, tcpCmd.objectId));
                }
            }
        }
    };

    private BroadcastReceiver httpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            if (!b.containsKey("COMMAND")) return;
            RESTCommand cmd = b.getParcelable("COMMAND");
            if (cmd != null) {
                // Each sync result is written to XHomeRepo before UPDATE_INTENT_ACTION goes out,
                // so listeners that react to it read the new data. Other command types are
                // ignored.
                if (cmd.getType().equals(RESTCommand.Type.SyncTabs)) {
                    // update tab repo
                    XHomeRepo.UpdateTabList(cmd);
                    XHomeApp.localBroadcastManager.sendBroadcast(new Intent(XHomeConst.UPDATE_INTENT_ACTION));
                }
                if (cmd.getType().equals(RESTCommand.Type.SyncObjects)) {
                    XHomeRepo.UpdateObjectList(cmd);
                    XHomeApp.localBroadcastManager.sendBroadcast(new Intent(XHomeConst.UPDATE_INTENT_ACTION));
                }
            }
        }
    };

}
