package com.weldabex.base;

import android.app.Application;

/**
 * Holds the running Application so that code without a context can reach it.
 */
public class BaseApp extends Application {

    private static Application app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static Application getContext() {
        return app;
    }
}
