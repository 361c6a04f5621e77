package com.quavizo.app;

/** Switches of this build; the defaults show every entry. */
public class Setting {
    /** Oaid of the device, when an oaid SDK supplies one. */
    public static String b;
    /** 1: the comment centre's first variant; other values the second. */
    public static int d = 1;
    /** 0 hides the comment / Q&A / praise / message block. */
    public static int g = 1;
    /** 0 hides the real-name row. */
    public static int j = 1;
    /** Rental box: "我的租号" and mh_type=2. */
    public static boolean z = false;
    public static boolean B = false;
    public static boolean C = false;
}
