/*
 * Builds and sends every request of the audit screens. createAuditPostData adds shared fields to
 * the caller's map: client, channel and VPN flags, the signed-in user's uid, username and token
 * unless the api is exempt, build settings, and device identifiers once a privacy flag is stored.
 * It then signs, URL-encodes, joins and encrypts the map into one string. submitParams,
 * submitWithPic and commentAdd post that string as the single "data" field. getUserInfo stores the
 * returned user in LhhUserInfoModel, which later calls of createAuditPostData read back.
 */
package com.quavizo.app.audit.data.repository;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.quavizo.app.App;
import com.quavizo.app.DeviceBean;
import com.quavizo.app.Setting;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.config.URL;
import com.quavizo.app.core.BaseApplication;
import com.quavizo.app.core.data.BaseRepository;
import com.quavizo.app.core.data.model.user.VerificationCodeVo;
import com.quavizo.app.core.inner.OnNetWorkListener;
import com.quavizo.app.core.tool.utilcode.AppsUtils;
import com.quavizo.app.core.tool.utilcode.DeviceUtils;
import com.quavizo.app.core.tool.utilcode.NetWorkUtils;
import com.quavizo.app.network.utils.AppUtils;
import com.quavizo.app.network.utils.Des;
import com.quavizo.app.utils.JiuYaoDeviceUtils;
import com.quavizo.app.utils.sp.SPUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class AuditBaseRepository extends BaseRepository {

    /**
     * Values of "api" whose requests get no uid, username or token: a code request has no
     * signed-in user yet, and get_userinfo sends its own uid and token.
     */
    protected String[] notNeedUsernameApis = new String[]{
            "get_code",
            "get_userinfo"
    };

    @Override
    protected String createAuditPostData(Map<String, String> params) {
        // With a non-null map the caller's own map is changed in place. A new map is a TreeMap, so
        // its keys iterate in sorted order.
        if (params == null) {
            params = new TreeMap<>();
        }
        params.put("client_type", String.valueOf(1));
        // Read before any field is added. It is null when the caller set no "api", and
        // isNeedAddUsernameParam treats that as needing identity fields.
        String api = params.get("api");
        params.put("oldtgid", AppUtils.getChannelTgid());
        params.put("tgid", AppUtils.getTgid());

        params.put("vc", "1");
        if (NetWorkUtils.isVpnConnected(App.getAppContext())) {
            params.put("isvpn", String.valueOf(1));
        } else {
            params.put("isvpn", String.valueOf(0));
        }
        //添加用户身份认证参数
        LhhUserInfoVo.DataBean dataBean = LhhUserInfoModel.getInstance().getUserInfo();
        if (isNeedAddUsernameParam(api)) {
            // With no stored user the three identity fields are left out, even for apis that need
            // them.
            if (dataBean != null) {
                params.put("uid", String.valueOf(dataBean.getUid()));
                params.put("username", String.valueOf(dataBean.getUsername()));
                params.put("token", dataBean.getToken());
            }
        }
        // Any exception while reading the flag falls back to "0", the same value used when no user
        // is stored.
        try {
            if (null != dataBean) {
                params.put("is_special", String.valueOf(dataBean.getIs_special()));
            } else {
                params.put("is_special", "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            params.put("is_special", "0");
        }

        params.put("version", String.valueOf(AppsUtils.getVersionCode(App.getAppContext())));
        params.put("appid", "981002");
        params.put("is_vir", "1");
        if (Setting.isRentalBox) {
            params.put("mh_type", String.valueOf(2));
        }
        if (!Setting.omitNoDiscount) {
            if (Setting.noDiscount) {
                params.put("no_discount", String.valueOf(1));
            } else {
                params.put("no_discount", String.valueOf(2));
            }
        }
        SPUtils spUtils = new SPUtils("SP_COMMON_NAME");
        boolean appPrivate = spUtils.getBoolean("app_private_yes", false);
        boolean auditPrivate = spUtils.getBoolean("app_audit_private_yes", false);
        // Device fields are added only once either privacy choice has been stored as true. Before
        // that, none of them are sent.
        if (appPrivate || auditPrivate) {
            // The DeviceBean is filled lazily: each field is looked up only while it is null and
            // is then reused by later requests. A lookup that returns null is tried again on the
            // next request.
            DeviceBean deviceBean = App.getDeviceBean();
            if (deviceBean.getMac() == null) {
                deviceBean.setMac(DeviceUtils.getMacAddress(App.getAppContext()));
            }
            if (deviceBean.getImei() == null) {
                deviceBean.setImei(DeviceUtils.getImei(App.getAppContext()));
            }
            if (deviceBean.getIp() == null) {
                deviceBean.setIp(NetworkUtils.getIPAddress(true));
            }
            if (deviceBean.getAndroidId() == null) {
                deviceBean.setAndroidId(DeviceUtils.getAndroidId(App.getAppContext()));
            }
            if (deviceBean.getOaid() == null) {
                deviceBean.setOaid(Setting.oaid);
            }
            if (deviceBean.getDeviceId() == null) {
                deviceBean.setDeviceId(JiuYaoDeviceUtils.getDeviceId(BaseApplication.getInstance()));
            }
            if (deviceBean.getVersion() == null) {
                deviceBean.setVersion(String.valueOf(Build.VERSION.RELEASE));
            }
            if (deviceBean.getVersionCode() == null) {
                deviceBean.setVersionCode(String.valueOf(Build.VERSION.SDK_INT));
            }
            if (deviceBean.getBrand() == null) {
                deviceBean.setBrand(String.valueOf(Build.BRAND));
            }
            if (deviceBean.getModel() == null) {
                deviceBean.setModel(String.valueOf(Build.MODEL));
            }

            params.put("mac", deviceBean.getMac());
            params.put("imei", deviceBean.getImei());
            params.put("ip", deviceBean.getIp());
            params.put("androidid", deviceBean.getAndroidId());
            params.put("oaid", deviceBean.getOaid());
            params.put("device_id", deviceBean.getDeviceId());
            params.put("ts_device_version", deviceBean.getVersion());
            params.put("ts_device_version_code", deviceBean.getVersionCode());
            params.put("ts_device_brand", deviceBean.getBrand());
            params.put("ts_device_model", deviceBean.getModel());
        }
        // The sign is computed over the raw values before URL encoding, and before "sign" itself
        // is in the map, so it does not cover itself.
        String sign = AppUtils.sign(params);
        params.put("sign", sign);
        //url encode
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value == null) {
                value = "";
            }
            try {
                params.put(key, URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // only the parameter names are logged, values carry tokens and device ids
        Logger.e("targetParams:" + params.keySet());
        String data = "";
        try {
            // Each value is already URL-encoded. The joined string goes through Des.encrypt and is
            // URL-encoded once more. If encoding fails, the empty string is returned.
            data = URLEncoder.encode(Des.encrypt(AppUtils.joinParams(params)), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected boolean isNeedAddUsernameParam(String apiName) {
        if (TextUtils.isEmpty(apiName)) {
            return true;
        }
        for (int i = 0; i < notNeedUsernameApis.length; ++i) {
            if (apiName.equals(notNeedUsernameApis[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void submitParams(Map<String, String> params, OnNetWorkListener onNetWorkListener, ExecuteCallback executeCallback) {
        Map<String, File> fileMap = null;
        submitWithPic(params, fileMap, onNetWorkListener, executeCallback);
    }

    @Override
    public void submitWithPic(Map<String, String> params, Map<String, File> fileMap, OnNetWorkListener onNetWorkListener, ExecuteCallback executeCallback) {
        String data = createAuditPostData(params);
        PostRequest postRequest = OkGo.<String>post(URL.getApiUrl())
                .params("data", data);
        if (fileMap != null) {
            for (String key : fileMap.keySet()) {
                postRequest.params(key, fileMap.get(key));
            }
        }

        postRequest.execute(executeCallback.toCallback(onNetWorkListener));
    }

    /**
     * Same steps as submitWithPic, but posted to a fixed comment endpoint instead of
     * URL.getApiUrl().
     */
    public void commentAdd(Map<String, String> params, Map<String, File> fileMap, OnNetWorkListener onNetWorkListener, ExecuteCallback executeCallback) {
        String data = createAuditPostData(params);
        PostRequest postRequest = OkGo.<String>post("http://api.example//comment/add")
                .params("data", data);
        if (fileMap != null) {
            for (String key : fileMap.keySet()) {
                postRequest.params(key, fileMap.get(key));
            }
        }

        postRequest.execute(executeCallback.toCallback(onNetWorkListener));
    }

    @Override
    public void getCode(String mobile, int is_check, OnNetWorkListener onNetWorkListener) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "get_code");
        params.put("mobile", mobile);
        params.put("is_check", String.valueOf(is_check));

        submitParams(params, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void onResponse(String response) {
                if (onNetWorkListener != null) {
                    Gson mGson = new Gson();
                    VerificationCodeVo codeVo = mGson.fromJson(response, new TypeToken<VerificationCodeVo>() {
                    }.getType());
                    onNetWorkListener.onSuccess(codeVo);
                }
            }
        });
    }

    /**
     * The uid and token are sent explicitly because "get_userinfo" is exempt from the stored
     * identity. The username argument is not sent; it is only written into the stored result.
     */
    public void getUserInfo(int uid, String token, String username, OnNetWorkListener onNetWorkListener) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "get_userinfo");
        params.put("uid", String.valueOf(uid));
        params.put("token", token);
        submitParams(params, onNetWorkListener, new ExecuteCallback() {
            @Override
            protected void onResponse(String response) {
                Gson mGson = new Gson();
                LhhUserInfoVo userInfoVo = mGson.fromJson(response, new TypeToken<LhhUserInfoVo>() {
                }.getType());

                // A user is stored only when the response parsed, reports an OK state and carries
                // data. Otherwise the stored user is left unchanged.
                if (userInfoVo != null && userInfoVo.isStateOK() && userInfoVo.getData() != null) {
                    LhhUserInfoVo.DataBean dataBean = userInfoVo.getData();
                    // The caller's uid, username and token replace those in the response. These
                    // are the values createAuditPostData sends on later requests.
                    dataBean.setUid(uid);
                    dataBean.setUsername(username);
                    dataBean.setToken(token);

                    LhhUserInfoModel.getInstance().setUserInfo(dataBean);

                }
            }
        });
    }

}
