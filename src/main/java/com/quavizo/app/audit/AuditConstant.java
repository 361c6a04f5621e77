package com.quavizo.app.audit;

public class AuditConstant {
    /** true: the praise entry opens the user's accounts instead. */
    public static boolean showMyAccounts = false;
}
