/*
 * Watches cellular and Wi-Fi networks through a ConnectivityManager callback and tells the rest of
 * the app, over the local broadcast manager, whether the device is online. Start creates an
 * instance, gives it the context and registers it. The constructor also stores it in the static
 * Instance, which Stop unregisters, so Stop needs a prior Start. Each available, unavailable or
 * lost callback re-reads the active network and broadcasts NETWORK_INTENT_ACTION with a boolean
 * NETWORK extra.
 */
package pl.ralvelix.xhometv.communication;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import pl.ralvelix.xhometv.XHomeApp;
import pl.ralvelix.xhometv.XHomeConst;

public class InternetConnection extends ConnectivityManager.NetworkCallback {
    final NetworkRequest networkRequest;
    private Context context;
    /**
     * Holds the most recently constructed callback; Stop unregisters only this one.
     */
    static InternetConnection Instance;

    public InternetConnection(){
        networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        Instance = this;
    }

    public static void Start(Context con){
        InternetConnection connection = new InternetConnection();
        connection.context = con;

        ((ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE)).registerNetworkCallback(connection.networkRequest, connection);
    }

    public static void Stop() {
        ((ConnectivityManager)Instance.context.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(Instance);
    }

    private void checkConnection() {
        boolean online;

        // The callback's own Network argument is not used; the system's current active network
        // decides, so losing one network while another is still active still reports online.
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        online = false;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null) // connected to the internet
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                    online = true;
        }

        Intent intent = new Intent(XHomeConst.NETWORK_INTENT_ACTION);
        intent.putExtra("NETWORK", online);

        XHomeApp.localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onAvailable(Network network) {
        checkConnection();
    }

    @Override
    public void onUnavailable(){
        checkConnection();
    }

    @Override
    public void onLost(Network network) {
        checkConnection();
    }
}
