/*
 * Base of API answers: success is a state of "ok" in any letter case, and msg is the message.
 */
package com.quavizo.app.core.data.model;

public class BaseVo {
    private String state;
    private String msg;

    public boolean isStateOK() {
        return "ok".equalsIgnoreCase(state);
    }

    public String getMsg() {
        return msg;
    }
}
