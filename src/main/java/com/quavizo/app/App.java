package com.quavizo.app;

import android.content.Context;

import com.quavizo.app.core.BaseApplication;

public class App extends BaseApplication {
    private static final DeviceBean DEVICE_BEAN = new DeviceBean();

    public static Context r() {
        return a();
    }

    public static DeviceBean f() {
        return DEVICE_BEAN;
    }
}
