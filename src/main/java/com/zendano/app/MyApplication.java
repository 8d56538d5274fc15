package com.zendano.app;

import android.app.Application;
import android.util.Log;

public class MyApplication extends Application {
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /** Logs the exception; this part of the program sends it to no analytics service. */
    public void trackException(Exception e) {
        Log.e("MyApplication", "Exception", e);
    }
}
