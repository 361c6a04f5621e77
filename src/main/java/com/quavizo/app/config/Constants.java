package com.quavizo.app.config;

public class Constants {
    /** State event key of the login page. */
    public static final String EVENT_KEY_AUDIT_LOGIN_STATE = "EVENT_KEY_AUDIT_LOGIN_STATE";
}
