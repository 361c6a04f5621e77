package com.quavizo.app.network.utils;

import com.quavizo.app.newproject.BuildConfig;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class AppUtils {
    private static final String SIGN_KEY = "quavizo_sign_981002";

    /** The channel's tgid: the middle part of channelCode ("zszsy_981002_1" gives "981002"). */
    public static String getChannelTgid() {
        String[] parts = BuildConfig.channelCode.split("_");
        return parts.length > 1 ? parts[1] : BuildConfig.channelCode;
    }

    /** The tgid sent with each request; this build has no other channel source than getChannelTgid(). */
    public static String getTgid() {
        return getChannelTgid();
    }

    /** "k=v&k=v" of the params in the map's order. */
    public static String joinParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    /** The sign: MD5 (lower-case hex) of the params sorted by name, followed by the sign key. */
    public static String sign(Map<String, String> params) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((joinParams(new TreeMap<>(params)) + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
