package com.quavizo.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CommonUtils {
    /** "张三" gives "张*": the first character, a star for each other one. */
    public static String maskRealName(String name) {
        return name.charAt(0) + stars(name.length() - 1);
    }

    /** Keeps the first and last four characters of an ID card number. */
    public static String maskIdCard(String idCard) {
        if (idCard.length() <= 8) {
            return stars(idCard.length());
        }
        return idCard.substring(0, 4) + stars(idCard.length() - 8) + idCard.substring(idCard.length() - 4);
    }

    private static String stars(int count) {
        return new String(new char[count]).replace('\0', '*');
    }

    public static boolean copyString(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }
}
