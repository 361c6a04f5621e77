/*
 * Gson target for answers that carry a user, such as login and register: the BaseVo status plus a
 * data object with id, token, names, icon, phone, real-name fields and a special flag. Only some
 * fields have setters, and the form pages use them to patch the cached user after a successful
 * edit.
 */
package com.quavizo.app.audit.data.model.user;

import com.quavizo.app.core.data.model.BaseVo;

public class LhhUserInfoVo extends BaseVo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * uid and is_special are ints, so a field missing from the JSON leaves them 0 rather than
         * null.
         */
        private int uid;
        private String username;
        private String token;
        private String user_nickname;
        private String user_icon;
        private String mobile;
        private String real_name;
        private String idcard;
        private int is_special;

        public int getUid() { return uid; }
        public void setUid(int uid) { this.uid = uid; }
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getUser_nickname() { return user_nickname; }
        public String getUser_icon() { return user_icon; }
        public String getMobile() { return mobile; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public String getReal_name() { return real_name; }
        public void setReal_name(String real_name) { this.real_name = real_name; }
        public String getIdcard() { return idcard; }
        public void setIdcard(String idcard) { this.idcard = idcard; }
        public int getIs_special() { return is_special; }
    }
}
