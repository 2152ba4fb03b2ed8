package com.common.obfus;

import common.util.SimpleCipher;

/**
 * Obfuscates request and reply text sent over the network. The transform is its own inverse, so
 * the same call encodes a request and decodes a reply made with the same key.
 */
public final class NetObfusHelper {

    private NetObfusHelper() {
    }

    public static String transform(String text, String key) {
        return SimpleCipher.apply(text, key);
    }
}
