package com.quavizo.app;

/** Switches of this build; the defaults show every entry. */
public class Setting {
    /** Oaid of the device, when an oaid SDK supplies one. */
    public static String oaid;
    /** 1: the comment centre's first variant; other values the second. */
    public static int commentCenterStyle = 1;
    /** 0 hides the comment / Q&A / praise / message block. */
    public static int showCommunity = 1;
    /** 0 hides the real-name row. */
    public static int showRealName = 1;
    /** Rental box: "我的租号" and mh_type=2. */
    public static boolean isRentalBox = false;
    public static boolean omitNoDiscount = false;
    public static boolean noDiscount = false;
}
