/*
 * Keeps a static handle to the application object and registers one ConnectivityReceiver for the
 * whole process at startup. Screens receive connectivity changes by passing a listener to
 * setConnectivityListener.
 */
package com.eltevan.healthkp.Util;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.eltevan.healthkp.ConnectivityServices.ConnectivityReceiver;

public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // connectivity broadcasts reach only receivers registered at run time (Android 7 on)
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // Writes the receiver's static field, so the newest caller replaces any earlier listener.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
