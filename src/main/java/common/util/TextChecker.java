package common.util;

/**
 * Null-safe checks on strings.
 */
public final class TextChecker {

    private TextChecker() {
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
     * True when the string holds at least one non-whitespace character.
     */
    public static boolean hasText(String s) {
        return !isBlank(s);
    }
}
