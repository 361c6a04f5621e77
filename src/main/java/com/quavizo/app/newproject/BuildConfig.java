package com.quavizo.app.newproject;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String tokenPrefix = "";
  public static final String tokenSuffix = "";
  public static final boolean isDebugBuild = false;
  public static final String customUrl = "";
  public static final String sdkVersionTag = "";
  public static final String reserveLabel = "";
  public static final String extraConfig = "";
  public static final String extraSetting = "";
  public static final boolean isTestMode = false;
  public static final String packageName = "com.yizhe.games";
  public static final String buildType = "release";
  public static final String channelCode = "zszsy_981002_1";
  public static final int versionCode = 10800;
  public static final String versionName = "1.0.8";
  public static final String buildSuffix = "";
  public static final String appName = "1折游戏盒";
  public static final String icpRecordNumber = "鄂ICP备2021018349号-3A";
  public static final String appCode = "981002";
  public static final String serviceToken = "mpw3DTBkKb4AcZPL2GOlcEudymkb+kUhYD+Ms3BR3O/4MkHnm8VOJah5GvqGbdCwJNPqd1oJZBmAh4fYe4SnO1Yhr+j/ZRbnPIPUrH+145uVW0j+wzSfoGVZGF1O+qcTZoU6k9EBCpiubCvUl9fBKi47iZvq8+2BTArCN21i36WNFsdSxTghKsCvDn7xfvg1DgmuqivsuRppB+bYuvbBQpqZSt/4Q4WasI2UOeTgAod+BxmXHYcvyLRkD3OYgIS9pWyyCBepZkF5WGYacsttLKzossDOaWtO+ZgbGciArQ/GNZP0EW9T9Q==";
  public static final int statusCode = 0;
  public static final String sdkKeyPrefix = "";
  public static final String gameCode = "gf8001008";
  public static final String sdkKeySuffix = "";
  public static final String apiKey = "YOUR_API_KEY";
  public static final boolean isLogEnabled = false;
  public static final boolean isAnalyticsEnabled = false;
  public static final Boolean disabledFlag = false;
  public static final Boolean disabledFlagAlias = disabledFlag;
  public static final Boolean enabledFlag = true;
  public static final Boolean disabledFlagCopy = disabledFlagAlias;
  public static final Boolean disabledFlagCopy2 = disabledFlagCopy;
  public static final Boolean disabledFlagCopy3 = disabledFlagCopy2;
  public static final Boolean disabledFlagCopy4 = disabledFlagCopy3;
  public static final Boolean disabledFlagCopy5 = disabledFlagCopy4;
  public static final Boolean enabledFlagCopy = enabledFlag;
  public static final Boolean enabledFlagCopy2 = enabledFlagCopy;
  public static final Boolean enabledFlagCopy3 = enabledFlagCopy2;
  public static final Boolean disabledFlagCopy6 = disabledFlagCopy5;
  public static final Boolean disabledFlagCopy7 = disabledFlagCopy6;
  public static final Boolean disabledFlagCopy8 = disabledFlagCopy7;
}
