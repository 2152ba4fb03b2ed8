package common.util;

/**
 * Symmetric keyed string transform: apply(apply(text, key), key) gives text back.
 * <p>
 * Each character from U+0020 up has its low five bits XORed with the low five bits of the key
 * character at the same position (the key repeats). A character so stays in its aligned block of
 * 32 code units: printable ASCII stays printable, and high and low surrogates stay high and low
 * surrogates, so the output is valid text that can be sent as JSON. Control characters below
 * U+0020 are kept as they are.
 */
public final class SimpleCipher {

    private SimpleCipher() {
    }

    public static String apply(String text, String key) {
        if (text == null || key == null || key.length() == 0) {
            return text;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 0x20) {
                chars[i] = (char) (chars[i] ^ (key.charAt(i % key.length()) & 0x1f));
            }
        }
        return new String(chars);
    }
}
