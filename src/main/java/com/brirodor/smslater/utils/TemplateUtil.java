/*
 * Fills message templates by replacing placeholders of the form #(var_type_{param})# with
 * generated text: a random number, a random alphanumeric string, a random pick from a list, or the
 * current date or time. fillTemplate finds each placeholder and buildVariable dispatches on its
 * type. A placeholder whose parameter does not parse becomes an empty string.
 */
package com.brirodor.smslater.utils;

import com.brirodor.base.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateUtil {

    /**
     * Group 2 is the type and group 3 the parameter; the lazy match ends at the first "})#", so
     * "#(var_num_{min:1,max:9})#" yields type "num" and parameter "min:1,max:9". The type
     * alternatives are lowercase only and matched case-sensitively.
     */
    private static Pattern VARIABLE_PATTERN = Pattern.compile("(#\\(var_(num|str|seq|date|time)_\\{(.*?)\\}\\)#)");
    private static String NUM_RANGE_REGEX = "\\s*min:\\s*(\\d+)\\s*,\\s*max:\\s*(\\d+)\\s*";
    private static Pattern NUM_RANGE_PATTERN = Pattern.compile(NUM_RANGE_REGEX);
    private static String STR_RANGE_REGEX = "\\s*minlen:\\s*(\\d+)\\s*,\\s*maxlen:\\s*(\\d+)\\s*";
    private static Pattern STR_RANGE_PATTERN = Pattern.compile(STR_RANGE_REGEX);
    private static String STR_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * \S+ forbids whitespace inside the list, so "values: a,b,c" matches but "values: a, b" does
     * not and produces "".
     */
    private static String VALUES_REGEX = "\\s*values:\\s*(\\S+)\\s*";
    private static Pattern VALUES_PATTERN = Pattern.compile(VALUES_REGEX);

    /**
     * 根据变量类型(num/str/seq/date/time)生成替换文本,未知类型返回空串
     */
    private static String buildVariable(String type, String param) {
        if (type.toLowerCase().equals("num")) {
            return genNumber(param);
        } else if (type.toLowerCase().equals("str")) {
            return genString(param);
        } else if (type.toLowerCase().equals("seq")) {
            return pickValue(param);
        } else if (type.toLowerCase().equals("date")) {
            return DateUtils.getCurrentDate();
        } else if (type.toLowerCase().equals("time")) {
            return DateUtils.getTimeString();
        } else {
            return "";
        }
    }

    public static boolean hasTemplateVariable(String content) {
        if (StringUtils.isEmpty(content)) {
            return false;
        }

        if (VARIABLE_PATTERN.matcher(content).find()) {
            return true;
        }

        return false;
    }

    private static String genNumber(String param) {
        if (StringUtils.isEmpty(param)) {
            return "";
        }
        Matcher m = NUM_RANGE_PATTERN.matcher(param);
        if (m.matches()) {
            try {
                // The upper argument is max+1, so "min:1,max:9" calls randomInt(1, 10). Any
                // exception, such as a number too large for int, yields "".
                return String.valueOf(RandomUtils.randomInt(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) + 1));
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    private static String pickValue(String param) {
        if (StringUtils.isEmpty(param)) {
            return "";
        }

        Matcher m = VALUES_PATTERN.matcher(param);
        if (m.matches()) {
            try {
                String[] list = m.group(1).split(",");
                if (list != null) {
                    // With "values:x,y,z" the split gives three items and randomInt(0, 3) chooses
                    // the index; the chosen item is trimmed.
                    return list[RandomUtils.randomInt(0, list.length)].trim();
                } else {
                    return "";
                }
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }


    private static String genString(String param) {
        if (StringUtils.isEmpty(param)) {
            return "";
        }

        Matcher m = STR_RANGE_PATTERN.matcher(param);
        if (m.matches()) {
            try {
                // The length is drawn the same way as in genNumber, then each character is drawn
                // from the 62 letters and digits.
                int len = RandomUtils.randomInt(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) + 1);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < len; i++) {
                    sb.append(STR_CHARS.charAt(RandomUtils.randomInt(0, STR_CHARS.length())));
                }
                return sb.toString();
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }


    public static String fillTemplate(String s) {
        if (StringUtils.isEmpty(s)) {
            return s;
        }

        if (!VARIABLE_PATTERN.matcher(s).find()) {
            return s;
        }

        // The matcher keeps scanning the original text while s is rebuilt, and replace swaps every
        // copy of the matched placeholder, so identical placeholders all get the first one's value
        // and later finds of the copies replace nothing.
        Matcher m = VARIABLE_PATTERN.matcher(s);
        while (m.find()) {
            if (m.groupCount() >= 3) {
                String source = m.group();
                String type = m.group(2);
                String param = m.group(3);
                String target = buildVariable(type, param);
                s = s.replace(source, target);
            }
        }

        return s;
    }

}
