/*
 * A plain mutable holder of device and build identity strings, with one getter and one setter per
 * field; this class neither fills nor checks any value. App keeps a single static instance, so a
 * value set through it is visible to every later reader in the process.
 */
package com.quavizo.app;

/** The device params sent with each request once a privacy consent is saved. */
public class DeviceBean {
    /**
     * No field has a default, so each getter returns null until its setter has run.
     */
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

    public String getAndroidId() { return androidId; }
    public String getDeviceId() { return deviceId; }
    public String getImei() { return imei; }
    public String getIp() { return ip; }
    public String getMac() { return mac; }
    public String getOaid() { return oaid; }
    public String getBrand() { return brand; }
    public String getModel() { return model; }
    public String getVersion() { return version; }
    public String getVersionCode() { return versionCode; }

    /**
     * Setters store the given string as is, without trimming or validation, and passing null
     * clears the field.
     */
    public void setAndroidId(String androidId) { this.androidId = androidId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setImei(String imei) { this.imei = imei; }
    public void setIp(String ip) { this.ip = ip; }
    public void setMac(String mac) { this.mac = mac; }
    public void setOaid(String oaid) { this.oaid = oaid; }
    public void setBrand(String brand) { this.brand = brand; }
    public void setModel(String model) { this.model = model; }
    public void setVersion(String version) { this.version = version; }
    public void setVersionCode(String versionCode) { this.versionCode = versionCode; }
}
