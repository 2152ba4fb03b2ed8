package com.brirodor.smslater.utils;

import java.util.regex.Matcher;

public class PatternUtils {
    /**
     * Turns a template into a regex. The placeholder "(dynamic_content)" becomes the capture group
     * "(.*)", and (?s) lets "." match newlines. The rest of the template is used as regex text
     * unchanged.
     */
    public static String buildRegex(String replacement, String target) {

        int posStart = target.indexOf(replacement);
        int posEnd = posStart + replacement.length();
        String regex = target.replace("(dynamic_content)", "(.*)");

        // When replacement is absent, posStart is -1, so the end check is what decides the
        // anchoring. For example, "(dynamic_content) ok" gives "(?s)^(.*) ok.*".
        if (posStart == 0) {
            regex = "(?s)" + "^" + regex + ".*";
        } else {
            if (posEnd == target.length()) {
                regex = "(?s)" + ".*" + regex + "$";
            } else {
                regex = "(?s)" + ".*" + regex + ".*";
            }
        }
        return regex;
    }

    public static String replaceGroup(Matcher matcherOfSuffix, String origSignature, String rpl) {

        String signatureStr = null;
        // matches() must succeed on the whole input, otherwise the result is null. String.replace
        // then swaps every literal occurrence of the captured text.
        if (matcherOfSuffix != null && matcherOfSuffix.matches()) {
            String suffixBody = matcherOfSuffix.group(1);
            signatureStr = origSignature.replace(suffixBody, rpl);
        }

        return signatureStr;
    }
}
