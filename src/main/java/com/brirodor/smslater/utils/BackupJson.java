/*
 * Converts the app's settings values between Java collections and JSON text with one shared Gson
 * instance. Each type that is read back has a fixed Type built once from a TypeToken, and every
 * reader goes through parse, so blank text yields null instead of a Gson call. Writers call toJson
 * directly, which turns a null argument into the text "null"; parse reads that back as null.
 */
package com.brirodor.smslater.utils;

import com.brirodor.smslater.domain.ReplaceRule;
import com.brirodor.smslater.domain.SendMailRequest;
import com.brirodor.smslater.domain.TimingRule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson helpers for the JSON kept in settings and backups. Lists come back as ArrayList and maps
 * as HashMap, so callers may change them. A null or empty text parses to null.
 */
public class BackupJson {
    /**
     * Gson instances are thread-safe, so this one static instance serves every caller.
     */
    private static final Gson gson = new Gson();

    /**
     * Each anonymous TypeToken subclass keeps the full generic type that erasure would drop, so
     * Gson builds the named ArrayList or HashMap with typed elements rather than generic maps.
     */
    private static final Type STRING_LIST = new TypeToken<ArrayList<String>>() {
    }.getType();
    private static final Type STRING_MAP = new TypeToken<HashMap<String, String>>() {
    }.getType();
    private static final Type BOOL_MAP = new TypeToken<HashMap<String, Boolean>>() {
    }.getType();
    private static final Type MAIL_LIST = new TypeToken<ArrayList<SendMailRequest>>() {
    }.getType();
    private static final Type TELEBOT_LIST = new TypeToken<ArrayList<WzBotTasks>>() {
    }.getType();
    private static final Type RULE_LIST = new TypeToken<ArrayList<TimingRule>>() {
    }.getType();
    private static final Type REPLACE_RULE_LIST = new TypeToken<ArrayList<ReplaceRule>>() {
    }.getType();

    /**
     * Blank input returns null before Gson is used, e.g. "  " gives null while "[]" gives an empty
     * ArrayList. Malformed JSON is not caught here, so Gson's JsonSyntaxException reaches the
     * caller.
     */
    private static <T> T parse(String json, Type type) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    // Map<String, String>

    public static String mapToJson(Map<String, String> map) {
        return gson.toJson(map);
    }

    public static Map<String, String> jsonToMap(String json) {
        return parse(json, STRING_MAP);
    }

    // List<String>

    public static String listToJson(List<String> list) {
        return gson.toJson(list);
    }

    public static List<String> fromJsonList(String json) {
        return parse(json, STRING_LIST);
    }

    // Map<String, Boolean>

    public static Map<String, Boolean> jsonToStateMap(String json) {
        return parse(json, BOOL_MAP);
    }

    public static String stateMapToJson(Map<String, Boolean> map) {
        return gson.toJson(map);
    }

    // queued mails and Telegram tasks

    public static List<SendMailRequest> parseMailRequests(String json) {
        return parse(json, MAIL_LIST);
    }

    public static String toMailJson(List<SendMailRequest> list) {
        return gson.toJson(list);
    }

    public static List<WzBotTasks> parseTelebotTasks(String json) {
        return parse(json, TELEBOT_LIST);
    }

    public static String toTelebotJson(List<WzBotTasks> list) {
        return gson.toJson(list);
    }

    // timing rules

    public static String rulesToJson(List<TimingRule> rules) {
        return gson.toJson(rules);
    }

    /**
     * The result can be null for blank text, so callers that add rules must check before using it.
     */
    public static List<TimingRule> jsonToRules(String json) {
        return parse(json, RULE_LIST);
    }

    // replace rules

    public static List<ReplaceRule> parseReplaceRules(String json) {
        return parse(json, REPLACE_RULE_LIST);
    }

    public static String toReplaceRulesJson(List<ReplaceRule> rules) {
        return gson.toJson(rules);
    }
}
