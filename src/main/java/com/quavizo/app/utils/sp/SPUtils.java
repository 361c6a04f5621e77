/*
 * Wraps one named private SharedPreferences file, on the app context by default, for reading
 * booleans and ints.
 */
package com.quavizo.app.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavizo.app.App;

public class SPUtils {
    private final SharedPreferences sp;

    public SPUtils(String name) {
        this(App.getAppContext(), name);
    }

    public SPUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * Missing keys read as 0, so a stored 0 and no value look the same.
     */
    public int getInt(String key) {
        return sp.getInt(key, 0);
    }
}
