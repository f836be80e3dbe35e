/*
 * Turns each connectivity broadcast into one yes/no value and passes it to the single static
 * listener, if any is set. A missing active network counts as disconnected, and a network that is
 * still connecting already counts as connected.
 */
package com.eltevan.healthkp.ConnectivityServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the listener set through MyApplication whether the network is connected, each time
 * connectivity changes. MyApplication registers it.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance reports to the same listener. Setting a new one replaces
     * the old one, and null makes onReceive skip the call.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
