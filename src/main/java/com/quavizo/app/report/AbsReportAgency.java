/*
 * Abstract base for report agencies. Subclasses supply setup, an agency type string and the ad,
 * user and pay reporting hooks. The shared helpers fill a ReportAdData or ReportRegisterData
 * record, serialize it to JSON with Gson and hand the text to ReportLog. Both helpers tag the
 * record with the package name and getAgencyType(). Any exception while building or logging is
 * caught and printed, so callers never see a failure.
 */
package com.quavizo.app.report;

import android.content.Context;

import com.google.gson.Gson;
import com.quavizo.app.core.BaseApplication;
import com.quavizo.app.core.data.model.ReportAdData;
import com.quavizo.app.core.data.model.ReportRegisterData;
import com.quavizo.app.core.pay.PayResultVo;
import com.quavizo.app.network.utils.AppUtils;
import com.quavizo.app.newproject.BuildConfig;
import com.quavizo.app.utils.JiuYaoDeviceUtils;

public abstract class AbsReportAgency {

    protected boolean isStarted = false;

    protected boolean isReportEnabled = false;

    public static final int DEFAULT_STATUS = 0;

    public abstract void init(Context context);

    protected abstract void attachContext(Context context);

    protected abstract String getAgencyType();


    protected void setReportEnabled(boolean isReportEnabled) {
    }


    protected void reportEvent(String eventName, String value) {
    }


    /******************* 用户数据 上报 *******************/

    protected abstract void reportAdEvent(String client, String gid, String payWay, String uid);

    protected abstract void reportUserEvent(String client, String username, String user_tgid, String uid);


    /*************** 充值 数据 上报 ***************/
    protected abstract void reportPayResult(String gid, String uid, PayResultVo payResultVo, String payWay, String client);


    /************************ 通用上报 ************************/
    protected void reportAdData(String client, String out_trade_no, String payWay, float money, String uid, String gid) {
        // Negative amounts are dropped without logging; zero is still reported.
        if (money >= 0) {
            try {
                ReportAdData adData = new ReportAdData();

                adData.gid = gid;
                // The float is turned into text with String.valueOf, so 6.0f becomes "6.0".
                adData.money = String.valueOf(money);
                adData.payWay = payWay;
                // The type keeps a trailing dash: package "com.yizhe.games" and agency type "X"
                // give "com.yizhe.games-X-".
                adData.type = BuildConfig.packageName + "-" + getAgencyType() + "-";
                adData.uid = uid;
                adData.device_id = JiuYaoDeviceUtils.getDeviceId(BaseApplication.getInstance());
                adData.out_trade_no = out_trade_no;
                adData.client = client;

                Gson gson = new Gson();
                String content = gson.toJson(adData);

                ReportLog.logAdData(content);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    protected void reportRegister(String client, String username, String user_tgid) {
        //注册上报
        try {
            ReportRegisterData registerData = new ReportRegisterData();

            // Java string concatenation turns a null tgid into "-tgid-null" rather than throwing.
            registerData.deviceinfo = ReportRegisterData.getDeviceInfo() + "-tgid-" + user_tgid;
            // Unlike the ad record's type, this joins package, agency type and channel tgid with
            // no trailing dash.
            registerData.packageinfo = BuildConfig.packageName + "-" + getAgencyType() + "-" + AppUtils.getChannelTgid();
            registerData.username = username;
            registerData.user_tgid = user_tgid;
            registerData.device_id = JiuYaoDeviceUtils.getDeviceId(BaseApplication.getInstance());
            registerData.client = client;

            Gson gson = new Gson();
            String content = gson.toJson(registerData);

            ReportLog.logRegister(content);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
