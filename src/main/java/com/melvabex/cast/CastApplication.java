package com.melvabex.cast;

import android.app.Application;

import com.melvabex.comm.util.UtilBase;

/**
 * Sets up what the app's utilities read before any screen runs: the app context.
 */
public class CastApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        UtilBase.setAppContext(this);
    }
}
