package com.quavizo.app.core.ui.eventbus;

/** An event posted on the app's EventBus; getCode() is its code (30000 login, 30001 logout). */
public class EventCenter {
    private final int code;

    public EventCenter(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
