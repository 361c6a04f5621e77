package com.quavizo.app;

/** The device params sent with each request once a privacy consent is saved. */
public class DeviceBean {
    private String androidId;
    private String deviceId;
    private String imei;
    private String ip;
    private String mac;
    private String oaid;
    private String brand;
    private String model;
    private String version;
    private String versionCode;

    public String a() { return androidId; }
    public String b() { return deviceId; }
    public String c() { return imei; }
    public String d() { return ip; }
    public String e() { return mac; }
    public String f() { return oaid; }
    public String g() { return brand; }
    public String h() { return model; }
    public String i() { return version; }
    public String j() { return versionCode; }

    public void k(String androidId) { this.androidId = androidId; }
    public void l(String deviceId) { this.deviceId = deviceId; }
    public void m(String imei) { this.imei = imei; }
    public void n(String ip) { this.ip = ip; }
    public void o(String mac) { this.mac = mac; }
    public void p(String oaid) { this.oaid = oaid; }
    public void q(String brand) { this.brand = brand; }
    public void r(String model) { this.model = model; }
    public void s(String version) { this.version = version; }
    public void t(String versionCode) { this.versionCode = versionCode; }
}
