package com.brirodor.smslater.prefs;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.utils.BackupJson;
import com.brirodor.smslater.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import common.util.CollectionChecker;

/**
 * Rules are stored as JSON in the "DB_TIMING_RULES" map, one entry per rule id. The same map also
 * holds the "DB_TIMING_RULES_IDS" entry, which is the id index. Only ids in that index are ever
 * listed.
 */
public class TimingRuleStore {
    private static final Gson gson = new Gson();

    private void removeId(Context context, String ruleId) {
        List<String> allIds = loadIds(context);
        // Only the first matching id is removed. An id that is not in the index leaves the index
        // unchanged.
        allIds.remove(ruleId);
        String idsJson = BackupJson.listToJson(allIds);
        SettingsStore.getInstance(context).putMapValue(
                "DB_TIMING_RULES",
                "DB_TIMING_RULES_IDS",
                idsJson);
    }

    private List<String> loadIds(Context context) {
        String idsJson = SettingsStore.getInstance(context).getMapValue(
                "DB_TIMING_RULES",
                "DB_TIMING_RULES_IDS");
        List<String> ids = new ArrayList<>();
        // A missing or empty index reads as an empty list.
        if (StringUtils.isNotEmpty(idsJson)) {
            ids = BackupJson.fromJsonList(idsJson);
        }
        return ids;
    }

    private void addId(Context context, String ruleId) {
        List<String> allIds = loadIds(context);
        allIds.add(ruleId);
        String idsJson = BackupJson.listToJson(allIds);
        SettingsStore.getInstance(context).putMapValue(
                "DB_TIMING_RULES",
                "DB_TIMING_RULES_IDS",
                idsJson);
    }

    public int count(Context context) {
        List<TimingRule> timingRules = listAll(context);
        // This counts indexed rules whose entries still parse, not raw map entries.
        return timingRules == null ? 0 : timingRules.size();
    }

    public void delete(Context context, TimingRule timingRule) {
        // The index entry goes before the rule entry. A null rule throws here.
        removeId(context, timingRule.getId());
        SettingsStore.getInstance(context).removeFromMap("DB_TIMING_RULES", timingRule.getId());
    }

    public boolean insert(Context context, TimingRule timingRule) {
        if (timingRule == null) {
            return false;
        }
        // A fresh id is always assigned, so inserting an already stored rule creates a second
        // copy.
        timingRule.setId(UUID.randomUUID().toString());
        addId(context, timingRule.getId());
        SettingsStore.getInstance(context).putMapValue(
                "DB_TIMING_RULES",
                timingRule.getId(),
                gson.toJson(timingRule)
        );
        return true;
    }

    public TimingRule findRule(Context context, String id) {

        String content = SettingsStore.getInstance(context).getMapValue(
                "DB_TIMING_RULES",
                id);
        // Missing, empty and malformed entries all give null. Only malformed ones are logged.
        if (StringUtils.isNotEmpty(content)) {
            try {
                return gson.fromJson(content, TimingRule.class);
            } catch (JsonSyntaxException jsonSyntaxException) {
                LogUtil.writeTimedLog("bad json to convert to object:" + content);
            }
        }
        return null;
    }

    public List<TimingRule> listAll(Context context) {
        return listRules(context, false);
    }

    public List<TimingRule> listRules(Context context, boolean onlyEnabledRules) {
        List<TimingRule> rules = new ArrayList<>();
        List<String> ids = loadIds(context);
        if (CollectionChecker.isNotEmpty(ids)) {
            for (String id : ids) {
                TimingRule rule = findRule(context, id);
                // Order follows the index. With onlyEnabledRules set, disabled rules are skipped.
                if (rule != null && (!onlyEnabledRules || rule.isEnable())) {
                    rules.add(rule);
                }
            }
        }
        return rules;
    }

    public void replaceAll(Context context, List<TimingRule> alist, boolean fetchOnlyOne) {
        // Only rules that listAll can read are deleted. Indexed ids whose JSON fails to parse stay
        // in the index.
        List<TimingRule> timingRules = listAll(context);
        if (CollectionChecker.isNotEmpty(timingRules)) {
            for (TimingRule timingRule : timingRules) {
                try {
                    delete(context, timingRule);
                } catch (Exception ignored) {
                }
            }
        }
        if (CollectionChecker.isNotEmpty(alist)) {
            for (TimingRule timingRule : alist) {
                try {
                    insert(context, timingRule);
                    // With fetchOnlyOne false the loop stops after the first item. Every item is
                    // inserted only when it is true.
                    if (!fetchOnlyOne) {
                        break;
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    public boolean update(Context context, TimingRule timingRule) {
        // The index is not touched here. An id that is not already indexed is stored but never
        // listed.
        if (StringUtils.isEmpty(timingRule.getId())) {
            throw new IllegalArgumentException("bad id to update:" + timingRule.getId());
        }
        String content = gson.toJson(timingRule);
        SettingsStore.getInstance(context).putMapValue(
                "DB_TIMING_RULES",
                timingRule.getId(),
                content
        );
        return true;

    }
}
