/*
 * Holds process-wide settings in static fields: agreement page URLs read from string resources, an
 * integer map, a mode flag and two string lists. Other code pushes values in through the setters
 * and putIntConfig and reads them back through the getters. Several feature checks return fixed
 * false values. The register and privacy URLs get a query suffix built from
 * AppUtils.getChannelTgid() when the class loads, and resetUrls can rebuild them later from the
 * audit copies.
 */
package com.quavizo.app.config;

import com.quavizo.app.core.BaseApplication;
import com.quavizo.app.network.utils.AppUtils;
import com.quavizo.app.newproject.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class loading reads resources through BaseApplication.getInstance(), so AppConfig must not be touched
 * before that returns the application.
 */
public class AppConfig {
    /**
     * Stays 0 until setMode runs; isStandardMode is true only when the value is exactly 1.
     */
    private static int mode;
    /**
     * Null until setSourceList runs; the getter returns the stored reference itself.
     */
    private static List<String> sourceList;
    private static List<String> extraList;
    //注册协议
    public static String  registerAgreementUrl = BaseApplication.getInstance().getResources().getString(R.string.audit_url_register_agreement_page);
    //隐私协议
    public static String privacyAgreementUrl = BaseApplication.getInstance().getResources().getString(R.string.audit_url_privacy_agreement_page);
    //审核注册协议
    public static String auditRegisterUrl = BaseApplication.getInstance().getResources().getString(R.string.audit_url_register_agreement_page);
    //审核隐私协议
    public static String auditPrivacyUrl = BaseApplication.getInstance().getResources().getString(R.string.audit_url_privacy_agreement_page);
    //数据声明
    public static String dataDeclarationUrl = BaseApplication.getInstance().getResources().getString(R.string.url_data_declaration);
    //注销协议
    public static String cancellationAgreementUrl = BaseApplication.getInstance().getResources().getString(R.string.url_cancellation_agreement);
    //商业合作
    public static final String businessCooperationUrl = BaseApplication.getInstance().getResources().getString(R.string.url_business_cooperation_page);
    public static long updateTime = 0;
    public static boolean reviewMode = false;
    public static boolean skipAudit = false;

     static {
        // This block runs after the field initializers above, so the suffix is added once to the
        // resource strings. The audit fields keep the bare resource values, and resetUrls depends
        // on that.
        registerAgreementUrl+= "?tgid=" + AppUtils.getChannelTgid();
        privacyAgreementUrl+= "?tgid=" + AppUtils.getChannelTgid();
    }
    /**
     * Filled only through putIntConfig; a later put with the same key replaces the earlier value.
     */
    private static  Map<String,Integer> intConfigs = new HashMap<>();

    public static List<String> getSourceList() {
        return sourceList;
    }

    public static int getIntConfig(String key) {
        return getIntConfigOrDefault(key,0);
    }
    public static int getIntConfigOrDefault(String key, int defaultValue) {
        // Checking the key first means an absent key returns the default rather than unboxing a
        // null from get. For example, after putIntConfig("a", 5), getIntConfig("a") gives 5 and
        // getIntConfig("b") gives 0.
        if (!intConfigs.containsKey(key)) {
            return defaultValue;
        }
        return intConfigs.get(key);
    }

    public static List<String> getExtraList() {
        return extraList;
    }

    public static boolean isLogEnabled(){
        return false;
    }

    public static boolean isDebugEnabled() {
        return false;
    }

    public static boolean isStandardMode(){
        return mode == 1;
    }

    public static boolean isAdEnabled() {
        return false;
    }

    public static boolean isShareEnabled() {
        return false;
    }

    /**
     * 列表中不包含 981002，固定返回 false
     */
    public static boolean isReviewAccount(){
        List<String> arrayList = new ArrayList<>();
        arrayList.add("1");
        arrayList.add("2");
        arrayList.add("3");
        return arrayList.contains("981002");
    }

    public static boolean isVipEnabled() {
        return false;
    }


    public static boolean isTestEnabled() {
        return false;
    }
    public static void setMode(int mode) {
        AppConfig.mode = mode;
    }

    public static void setSourceList(List<String> sourceList) {
        AppConfig.sourceList = sourceList;
    }

    public static void setExtraList(List<String> extraList) {
        AppConfig.extraList = extraList;
    }


    public static void putIntConfig(String key, int value){
        intConfigs.put(key,value);
    }

    public static void resetUrls() {
        // Rebuilds each URL from its audit base, so the result carries exactly one suffix however
        // many times this runs.
        registerAgreementUrl = auditRegisterUrl + "?tgid=" + AppUtils.getChannelTgid();
        privacyAgreementUrl = auditPrivacyUrl + "?tgid=" + AppUtils.getChannelTgid();
    }
    public static void appendTgidToUrls() {
        // Appends to the current value, so every call adds one more "?tgid=" part on top of the
        // one added at class load.
        registerAgreementUrl = registerAgreementUrl + "?tgid=" + AppUtils.getChannelTgid();
        privacyAgreementUrl = privacyAgreementUrl + "?tgid=" + AppUtils.getChannelTgid();
    }
}
