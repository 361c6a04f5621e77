package com.quavizo.app.audit.data.repository;

import com.google.gson.Gson;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

/** The user APIs: each posts its params and hands the parsed answer to the listener. */
public class AuditUserRepository extends AuditBaseRepository {

    /** The params of an api call: the api name, then key, value pairs. */
    public static Map<String, String> params(String api, String... keyValues) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", api);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    public <T extends BaseVo> void call(Map<String, String> params, Map<String, File> files, Class<T> type, OnNetWorkListener listener) {
        call(params, files, type, listener, null);
    }

    public <T extends BaseVo> void call(Map<String, String> params, Map<String, File> files, Class<T> type,
                                       OnNetWorkListener listener, Consumer<T> onOk) {
        submitWithPic(params, files, listener, parse(type, listener, onOk));
    }

    /** Parses the answer; onOk, when given, runs on an OK answer before the listener gets it. */
    @SuppressWarnings("unchecked")
    public <T extends BaseVo> ExecuteCallback parse(Class<T> type, OnNetWorkListener listener, Consumer<T> onOk) {
        return new ExecuteCallback() {
            @Override
            protected void onResponse(String response) {
                T vo = new Gson().fromJson(response, type);
                if (onOk != null && vo != null && vo.isStateOK()) {
                    onOk.accept(vo);
                }
                if (listener != null) {
                    listener.onSuccess(vo);
                }
            }
        };
    }

    public void uploadUserIcon(File file, OnNetWorkListener listener) {
        call(params("upload_user_icon"), Collections.singletonMap("upload_pic", file), BaseVo.class, listener);
    }
}
