/*
 * Process-wide singleton for the session: the current user bean lives in a field and each change
 * is announced on EventBus, while the last username and a newest-first username history persist in
 * private shared preferences as newline-joined text.
 */
package com.quavizo.app.audit.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quavizo.app.App;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.core.ui.eventbus.EventCenter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The logged-in user, and the usernames that logged in on this device. */
public class LhhUserInfoModel {
    public static final int EVENT_LOGIN = 30000;
    public static final int EVENT_LOGOUT = 30001;
    private static final LhhUserInfoModel INSTANCE = new LhhUserInfoModel();
    private static final String KEY_LAST_USERNAME = "last_username";
    private static final String KEY_HISTORY = "history_usernames";

    /**
     * Not written to preferences here, so a new process starts logged out until setUserInfo runs
     * again.
     */
    private LhhUserInfoVo.DataBean userInfo;

    public static LhhUserInfoModel getInstance() {
        return INSTANCE;
    }

    public LhhUserInfoVo.DataBean getUserInfo() {
        return userInfo;
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    /** Sets the user (null clears it) and tells the pages: login or logout event. */
    public void setUserInfo(LhhUserInfoVo.DataBean dataBean) {
        userInfo = dataBean;
        // BaseFragment.onEvent declares no thread mode, so every registered page handles this
        // event inside the post call, on the caller's thread.
        EventBus.getDefault().post(new EventCenter(dataBean != null ? EVENT_LOGIN : EVENT_LOGOUT));
    }

    public void logout() {
        setUserInfo(null);
    }

    /** Keeps the username as the last one and first in the history. */
    public void saveUsername(String username) {
        List<String> history = getHistoryAccounts();
        // History [a, b] saving b becomes [a], then [b, a], stored as "b\na"; a new name just goes
        // in front.
        history.remove(username);
        history.add(0, username);
        prefs().edit().putString(KEY_LAST_USERNAME, username)
                .putString(KEY_HISTORY, TextUtils.join("\n", history)).apply();
    }

    public String getLastUsername() {
        return prefs().getString(KEY_LAST_USERNAME, "");
    }

    public List<String> getHistoryAccounts() {
        String history = prefs().getString(KEY_HISTORY, "");
        // Copied into an ArrayList because Arrays.asList is fixed-size and saveUsername removes
        // and inserts; an empty stored string gives an empty list.
        return history.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(history.split("\n")));
    }

    private SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences("SP_USER_INFO_MODEL", Context.MODE_PRIVATE);
    }
}
