package com.quavizo.app.config;

public class Constants {
    /** State event key of the login page. */
    public static final String p = "EVENT_KEY_AUDIT_LOGIN_STATE";
}
