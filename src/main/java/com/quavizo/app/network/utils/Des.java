/*
 * Encrypts request text for the API and returns it as Base64 text.
 */
package com.quavizo.app.network.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of the request data, Base64 encoded, as the API server expects it.
 */
public class Des {
    public static final String KEY = "qz981002";

    /**
     * Builds a fresh cipher from KEY on each call. The key's first eight bytes form the DES key,
     * and padding rounds the output up to whole 8-byte blocks, so 10 bytes of text encrypt to 16.
     */
    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any failure inside, including a null input, is rethrown as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
