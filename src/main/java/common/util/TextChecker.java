package common.util;

import com.brirodor.base.utils.StringUtils;

/**
 * Null-safe checks on strings, the same as StringUtils.
 */
public final class TextChecker {

    private TextChecker() {
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return StringUtils.isNotEmpty(s);
    }

    /**
     * True when the string is null or holds only whitespace.
     */
    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    /**
     * True when the string holds at least one non-whitespace character.
     */
    public static boolean hasText(String s) {
        return !StringUtils.isBlank(s);
    }
}
