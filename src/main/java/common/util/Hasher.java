/*
 * A single shared instance serves every caller, and each call asks MessageDigest for a new MD5
 * digest, so calls share no digest state. text must be non-null.
 */
package common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string's UTF-8 bytes, as 32 lowercase hex digits.
 */
public final class Hasher {

    private static final Hasher INSTANCE = new Hasher();

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Hasher() {
    }

    public static Hasher getInstance() {
        return INSTANCE;
    }

    public String hash(String text) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // Splits each byte into its high and low nibble. The & 0x0f drops the sign bits that
            // >> copies into a negative byte, so byte -1 (0xff) gives indices 15 and 15 and prints
            // "ff".
            out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(out);
    }
}
