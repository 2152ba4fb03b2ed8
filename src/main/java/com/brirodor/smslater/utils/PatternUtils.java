package com.brirodor.smslater.utils;

import java.util.regex.Matcher;

public class PatternUtils {
    /**
     * Turns a template into a regex. The placeholder "(dynamic_content)" becomes the capture group
     * "(.*)", and (?s) lets "." match newlines. The rest of the template is used as regex text
     * unchanged.
     */
    public static String buildRegex(String placeholder, String template) {

        int posStart = template.indexOf(placeholder);
        int posEnd = posStart + placeholder.length();
        String regex = template.replace("(dynamic_content)", "(.*)");

        // When placeholder is absent, posStart is -1, so the end check is what decides the
        // anchoring. For example, "(dynamic_content) ok" gives "(?s)^(.*) ok.*".
        if (posStart == 0) {
            regex = "(?s)" + "^" + regex + ".*";
        } else {
            if (posEnd == template.length()) {
                regex = "(?s)" + ".*" + regex + "$";
            } else {
                regex = "(?s)" + ".*" + regex + ".*";
            }
        }
        return regex;
    }

    public static String replaceGroup(Matcher matcher, String text, String replacement) {

        String result = null;
        // matches() must succeed on the whole input, otherwise the result is null. String.replace
        // then swaps every literal occurrence of the captured text.
        if (matcher != null && matcher.matches()) {
            String captured = matcher.group(1);
            result = text.replace(captured, replacement);
        }

        return result;
    }
}
