/*
 * Copies the text one char at a time into a builder presized to the input length, which the
 * five-char and six-char entities can outgrow. A null input returns null.
 */
package common.util;

/**
 * Makes a message safe to show or embed: control characters are dropped and the HTML special
 * characters are escaped.
 */
public final class TextSanitizer {

    private TextSanitizer() {
    }

    public static String sanitize(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    // isISOControl covers U+0000 to U+001F and U+007F to U+009F, so tabs and
                    // newlines are dropped as well. For example, "a\n<b" becomes "a&lt;b".
                    if (!Character.isISOControl(c)) {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
