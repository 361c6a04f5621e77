package com.quavizo.app.core;

import android.app.Application;

/** The app's Application base: getInstance() returns the running instance. */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
