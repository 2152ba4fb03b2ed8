package com.brirodor.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * True when the string is null or holds only whitespace.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Number of non-overlapping occurrences of part in text; 0 when either is empty.
     */
    public static int countOccurrences(String text, String part) {
        if (isEmpty(text) || isEmpty(part)) {
            return 0;
        }
        int count = 0;
        int from = 0;
        int idx;
        while ((idx = text.indexOf(part, from)) >= 0) {
            count++;
            from = idx + part.length();
        }
        return count;
    }

    /**
     * URL-encodes the text as UTF-8, so it can serve as a plain key; null stays null.
     */
    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Returns the canonical (interned) copy of the string; null stays null.
     */
    public static String persist(String s) {
        return s == null ? null : s.intern();
    }
}
