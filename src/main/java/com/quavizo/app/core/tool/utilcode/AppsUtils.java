/*
 * Reads the app's own version code from its package info.
 */
package com.quavizo.app.core.tool.utilcode;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppsUtils {
    /** The app's version code. */
    public static int getVersionCode(Context context) {
        try {
            // The long version code is cast to int, which keeps only its low 32 bits; an unknown
            // package gives 0.
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
