/*
 * Exposes the application object as a static Context and holds one DeviceBean instance shared by
 * the whole process.
 */
package com.quavizo.app;

import android.content.Context;

import com.quavizo.app.core.BaseApplication;

public class App extends BaseApplication {
    private static final DeviceBean DEVICE_BEAN = new DeviceBean();

    public static Context getAppContext() {
        return getInstance();
    }

    public static DeviceBean getDeviceBean() {
        return DEVICE_BEAN;
    }
}
