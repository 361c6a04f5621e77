/*
 * Public fields of a register report, plus a helper that builds the device info text.
 */
package com.quavizo.app.core.data.model;

import android.os.Build;

public class ReportRegisterData {
    public String deviceinfo;
    public String packageinfo;
    public String username;
    public String user_tgid;
    public String device_id;
    public String client;

    /**
     * Brand, model and Android release joined by dashes.
     */
    public static String getDeviceInfo() {
        return Build.BRAND + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE;
    }
}
