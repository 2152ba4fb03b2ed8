/*
 * Sends rule content to bot usernames as WzBotTasks and keeps track of queued and delivered tasks.
 * forwardRuleToTelebot builds a task keyed by the current millis and queues it in the JSON list
 * "DB_TELEBOT_TODO_REQS". It then runs a SendTelegramThread synchronously on the caller's thread,
 * but only if the device is online. Delivery is recorded under a hash of key plus target
 * usernames, both in the in-memory sentFlags and in SettingsStore; isTelebotSent checks memory
 * first. removeFromTodo drops a finished task from the stored list.
 */
package com.brirodor.smslater.utils;

import android.content.Context;
import android.util.SparseArray;

import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.tasks.SendTelegramThread;
import com.brirodor.smslater.prefs.SettingsStore;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;

import common.util.Hasher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TelebotSender {
    private static Object lock = new Object();
    /**
     * Process-lifetime cache keyed by the hashCode of the hash string. It is empty after a
     * restart, so isTelebotSent then falls back to the persisted map.
     */
    private static SparseArray<Boolean> sentFlags = new SparseArray<>();

    private static void sendTelebot(final Context context, final WzBotTasks wzBotTasks) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            LogUtil.writeLogSafely(context, "not online now,fwd telebot mi" + wzBotTasks.getKey() + " abort");
            return;
        }
        new SendTelegramThread(context, wzBotTasks).run();
    }

    /**
     * A null task is ignored. The task is queued only when addToTodo is false, and a send is
     * attempted either way.
     */
    private static void submitTelebot(final Context context, final WzBotTasks wzBotTasks, boolean addToTodo) {
        if (wzBotTasks == null) {
            return;
        }
        if (!addToTodo) {
            addToTodo(context, wzBotTasks);
        }
        sendTelebot(context, wzBotTasks);
    }

    /**
     * Returns true when either the memory cache or the stored map marks the key-plus-targets hash
     * as sent. Any exception reports false.
     */
    public static boolean isTelebotSent(Context context, WzBotTasks t) {
        try {
            String md5 = Hasher.getInstance().hash(t.getKey() + t.getTargetUsernames());
            if (sentFlags.get(md5.hashCode()) != null && sentFlags.get(md5.hashCode())) {
                return true;
            }
            String sent = SettingsStore.getInstance(context).getMapValue("DB_TELEBOT_SENT_MAP", md5);
            return sent != null && Boolean.parseBoolean(sent);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * firstTryTime is set only when the task is new to the list, so re-adding an equal task keeps
     * its original first try.
     */
    private static void addToTodo(Context context, WzBotTasks wzBotTasks) {
        String json = SettingsStore.getInstance(context).getValue("DB_TELEBOT_TODO_REQS");
        List<WzBotTasks> reqList = new ArrayList<>();
        if (StringUtils.isNotEmpty(json)) {
            reqList = BackupJson.parseTelebotTasks(json);
        }
        if (!reqList.contains(wzBotTasks)) {
            wzBotTasks.setFirstTryTime(System.currentTimeMillis());
            reqList.add(wzBotTasks);
        }
        SettingsStore.getInstance(context).putValue("DB_TELEBOT_TODO_REQS", BackupJson.toTelebotJson(reqList));
    }

    public static void forwardRuleToTelebot(Context context, TimingRule rule, String target) {
        if (rule == null) {
            LogUtil.writeTimedLog("invalid telegram params");
            return;
        }
        WzBotTasks t = new WzBotTasks();
        t.setMessageContent(rule.getRealContent());
        t.setTargetUsernames(target);
        t.setDeviceId(App.getDeviceId(context));
        t.setKey(String.valueOf(System.currentTimeMillis()));
        if (t.getOtherProps() == null) {
            t.setOtherProps(new HashMap<>());
        }
        t.getOtherProps().put("from", "");
        t.getOtherProps().put("ruleName", rule.getDescription());

        submitTelebot(context, t, false);
    }

    /**
     * Besides the hash flag, DB_TELEBOT_SENT_MAP2 keeps, per task key, the space-separated union
     * of all usernames sent to. For example, stored "a b" plus new "b c" gives a, b and c once
     * each, in HashSet order. Errors are logged and not rethrown.
     */
    public static void markTelebotSent(Context context, WzBotTasks t) {
        try {
            String md5 = Hasher.getInstance().hash(t.getKey() + t.getTargetUsernames());
            sentFlags.put(md5.hashCode(), true);
            SettingsStore.getInstance(context).putMapValue("DB_TELEBOT_SENT_MAP", md5, String.valueOf(true));
            String key = t.getKey();
            String targets = SettingsStore.getInstance(context).getMapValue("DB_TELEBOT_SENT_MAP2", key);
            if (StringUtils.isBlank(targets)) {
                SettingsStore.getInstance(context).putMapValue("DB_TELEBOT_SENT_MAP2", key, t.getTargetUsernames());
            } else {
                Set<String> set = new HashSet<>();
                for (String s : targets.split(" ")) {
                    set.add(s);
                }
                for (String s : t.getTargetUsernames().split(" ")) {
                    set.add(s);
                }
                StringBuffer sb = new StringBuffer();
                for (String s : set) {
                    sb.append(s).append(" ");
                }
                SettingsStore.getInstance(context).putMapValue("DB_TELEBOT_SENT_MAP2", key, sb.toString().trim());
            }
        } catch (Exception e) {
            LogUtil.logError("", e);
        }
    }

    /**
     * Removes the task by equals and writes the list back only when something was removed. Any
     * error is silently ignored.
     */
    public static void removeFromTodo(Context context, WzBotTasks t) {
        try {
            String json = SettingsStore.getInstance(context).getValue("DB_TELEBOT_TODO_REQS");
            List<WzBotTasks> reqList = new ArrayList<>();
            boolean removed = false;
            if (json != null) {
                reqList = BackupJson.parseTelebotTasks(json);
                if (reqList != null && reqList.size() > 0) {
                    removed = reqList.remove(t);
                }
            }
            if (removed) {
                SettingsStore.getInstance(context).putValue("DB_TELEBOT_TODO_REQS", BackupJson.toTelebotJson(reqList));
            }
        } catch (Exception e) {
        }
    }
}
