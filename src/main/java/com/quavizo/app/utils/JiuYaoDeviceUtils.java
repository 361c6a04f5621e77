/*
 * Gives a random UUID as the device id, stored in private preferences so that later calls return
 * the same one.
 */
package com.quavizo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JiuYaoDeviceUtils {
    /** The app's device id: made once and kept. */
    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SP_DEVICE", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // The in-memory preferences hold the id at once, so a call right after sees it even
            // before apply() finishes writing; clearing app data makes a new id.
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
