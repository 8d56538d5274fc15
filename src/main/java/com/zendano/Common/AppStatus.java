/*
 * Gives every caller one shared AppStatus, which keeps the application context of the latest
 * caller and asks ConnectivityManager whether a network is connected.
 */
package com.zendano.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppStatus {
    private static final AppStatus instance = new AppStatus();
    private Context context;

    /**
     * Call this before isInternetAccessible, which reads the context stored here.
     */
    public static AppStatus getInstance(Context ctx) {
        instance.context = ctx.getApplicationContext();
        return instance;
    }

    /** True when the device has a connected network. */
    public boolean isInternetAccessible() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
