/*
 * Builds a request signature. Parameters are sorted by key, joined as key=value pairs with '&',
 * and a decoded suffix is appended. The MD5 digest of that UTF-8 text is returned as 32 lowercase
 * hex characters. init separately stores the context's package name in a static field.
 */
package com.bravodor.wallpapers;

import android.content.Context;

import app.CipherUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SecurityMgr {
    public static String packageName;

    public static void init(Context context) {
        packageName = context.getPackageName();
    }

    public static String mdEncryption(Context context, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // The TreeMap copy orders entries by key, so the same map always yields the same text;
        // {b=2, a=1} becomes a=1&b=2. A null key makes the copy throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        builder.append(CipherUtil.decode(""));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first. The masks stop negative
                // bytes from sign-extending, so byte 0xAB gives "ab".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
