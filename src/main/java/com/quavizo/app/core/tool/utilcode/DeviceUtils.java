/*
 * Reads device identifiers. MAC and IMEI fall back to an empty string wherever the system refuses
 * or lacks them, while the Android ID is returned as the system gives it.
 */
package com.quavizo.app.core.tool.utilcode;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

public class DeviceUtils {
    /** The Wi-Fi MAC address, "" where the system hides it. */
    public static String getMacAddress(Context context) {
        try {
            // Takes the MAC from the wlan0 interface; a missing interface or a missing hardware
            // address both yield an empty string.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                // Bytes become two-digit lower-case hex joined by colons; for example, bytes 0x0A
                // and 0xFF give 0a:ff.
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The IMEI, "" where the app may not read it. */
    public static String getImei(Context context) {
        try {
            // Any exception, such as a missing phone permission, and a null IMEI both give an
            // empty string.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
