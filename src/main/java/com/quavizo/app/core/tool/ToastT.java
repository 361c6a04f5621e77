/*
 * Shows short toasts. Every variant, whatever its name, goes through show() with the same length
 * and look, so error, info, success and warning differ only in name. Variants without a context
 * use App's context.
 */
package com.quavizo.app.core.tool;

import android.content.Context;
import android.widget.Toast;

import com.quavizo.app.App;

public class ToastT {
    /**
     * Uses the application context, so the toast is not tied to the activity that was passed in.
     */
    private static void show(Context context, CharSequence text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void normal(CharSequence text) {
        show(App.getAppContext(), text);
    }

    public static void error(String text) {
        show(App.getAppContext(), text);
    }

    public static void info(String text) {
        show(App.getAppContext(), text);
    }

    public static void success(String text) {
        show(App.getAppContext(), text);
    }

    public static void warning(String text) {
        show(App.getAppContext(), text);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void success(Context context, String text) {
        show(context, text);
    }

    /**
     * Resolves the string resource first; an unknown id throws Resources.NotFoundException.
     */
    public static void successRes(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void warning(Context context, CharSequence text) {
        show(context, text);
    }

    public static void error(Context context, CharSequence text) {
        show(context, text);
    }
}
