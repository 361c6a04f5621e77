/*
 * Reads the screen density, the dp-to-pixel factor, from the display metrics.
 */
package com.quavizo.app.core.tool;

import android.content.Context;

public class ScreenUtil {
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
