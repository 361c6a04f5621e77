/*
 * Plain public fields of one ad or pay report; nothing here fills or checks them.
 */
package com.quavizo.app.core.data.model;

public class ReportAdData {
    public String gid;
    public String money;
    public String payWay;
    public String type;
    public String uid;
    public String device_id;
    public String out_trade_no;
    public String client;
}
