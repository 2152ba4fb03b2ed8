package com.brirodor.smslater.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * A reversible text encoding (Base64 of the UTF-8 bytes, no line breaks). encode/decode wrap the
 * backup text and the VIP code; encrypt/decrypt wrap the licence text. null or an empty text
 * gives "", and a text the decoder rejects gives null; nothing here throws.
 */
public class Crypto {

    private static String toBase64(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String fromBase64(String text) {
        if (text == null || text.trim().length() == 0) {
            return "";
        }
        try {
            return new String(Base64.decode(text.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String encode(String text) {
        return toBase64(text);
    }

    public static String decode(String text) {
        return fromBase64(text);
    }

    public static String encrypt(String text) {
        return toBase64(text);
    }

    public static String decrypt(String text) {
        return fromBase64(text);
    }
}
