/*
 * Backs up and restores the app's settings. Timing rules, the master switch, lock settings and
 * WeChat numbers are gathered into a BackupSettings object, turned into JSON with Gson and
 * encoded. startBackup posts that payload to the server's backup3 endpoint; on an ok reply the
 * callback records the backup time, marks today in a per-day state map and resets the last-changed
 * stamp. Restoring reverses the encoding and writes each part back into SettingsStore and the rule
 * store, with license limits applied to rules and WeChat numbers.
 */
package com.brirodor.smslater.utils;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.Analytics;
import com.brirodor.smslater.ApiUrls;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.BackupSettings;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.tasks.PostRequestTask;
import com.brirodor.smslateren.R;
import com.syvotec.wozhuan3.common.domain.BackupRequest;

import common.util.CollectionChecker;
import common.util.SimpleCipher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupManager {
    /**
     * Shared by fillRules and restoreRules, so both read and write through the same store
     * instance.
     */
    private static TimingRuleStore ruleStore = new TimingRuleStore();
    static Gson gson = new Gson();
    /**
     * In-memory copy of the DB_LAST_CHANGED value: set to now by touchLastChanged and back to 0
     * after a successful backup.
     */
    private static long lastChanged = 0;

    public static void startBackup(Context context) {
        // The start toast is shown before the network check, so the user sees two toasts when
        // there is no connection.
        Toast.makeText(context, R.string.start_backup_settings, Toast.LENGTH_LONG).show();
        if (!NetworkUtils.isNetworkConnected(context)) {
            // Failures while showing the no-network toast are swallowed; the method returns either
            // way without sending anything.
            try {

                Toast.makeText(context, R.string.backup_need_network,
                        Toast.LENGTH_LONG).show();
            } catch (Exception ignore) {
            }
            return;
        }

        // PostRequestTask is given BackupRequestBuilder for the request body and
        // BackupResultCallback for the outcome.
        new PostRequestTask(new BackupResultCallback(context), new BackupRequestBuilder(context))
                .execute(ApiUrls.getServerUrl(context) + "/backup3");
        Analytics.logEvent("backup_settings");
    }

    private static String toJson(BackupSettings backupSettings) {
        return gson.toJson(backupSettings);
    }

    /**
     * The master switch is set only when the stored autoswitch value is true; otherwise the
     * object's default stays.
     */
    public static BackupSettings buildSettings(Context context) {
        BackupSettings bs = new BackupSettings();
        fillMasterSwitch(context, bs);

        fillRules(context, bs);

        fillLockSettings(context, bs);
        fillWxNumbers(context, bs);

        return bs;
    }

    public static String encodeSettings(Context context) {
        String settingsJson = toJson(BackupManager.buildSettings(context));
        // Encoding applies the cipher first and then Crypto.encode; restoreFromBackup undoes this
        // with Crypto.decode and then the same cipher call with the same key string.
        return Crypto.encode(SimpleCipher.apply(settingsJson, "BACKUP_KEY_PLACEHOLDER"));
    }

    private static void fillLockSettings(Context context, BackupSettings bs) {
        bs.setLockSwitchOn(LockSettings.isLockSwitchOn(context));
        bs.setLockEmail(LockSettings.getLockEmail(context));
        bs.setLockPasswd(LockSettings.getLockPasswd(context));
        bs.setLockPhone(LockSettings.getLockPhone(context));
    }

    private static void fillRules(Context context, BackupSettings bs) {
        List<TimingRule> rules = ruleStore.listAll(context);
        if (rules != null) {
            // Rules get their own Crypto.encode layer inside the settings JSON, so restoreRules
            // must decode strRuleList before parsing it; a null list leaves the field unset.
            bs.setStrRuleList(Crypto.encode(BackupJson.rulesToJson(rules)));
        }
    }

    private static void fillMasterSwitch(Context context, BackupSettings bs) {
        String autoSwitch = SettingsStore.getInstance(context).getValue(
                "autoswitch");
        // Boolean.valueOf yields true only for "true", ignoring case, so a value like "1" or "yes"
        // leaves the switch off.
        if (autoSwitch != null && Boolean.valueOf(autoSwitch)) {
            bs.setMasterSwitch(true);
        }
    }

    private static void fillWxNumbers(Context context, BackupSettings bs) {
        List<String> wxNumbers = WeChatUtils.getWxNumbers(context);
        bs.setWxNumbersJson(BackupJson.listToJson(wxNumbers));
    }

    /**
     * Parts are restored in a fixed order: main settings, then rules, lock settings and WeChat
     * numbers. Returns false for a null object and true once all four steps have run.
     */
    public static boolean restoreSettings(Context context, BackupSettings backupSettings) {
        if (backupSettings == null) {
            return false;
        }

        restoreMainSettings(context, backupSettings);
        restoreRules(context, backupSettings);
        restoreLockSettings(context, backupSettings);
        restoreWxNumbers(context, backupSettings);

        return true;
    }

    /**
     * Takes the string produced by encodeSettings. Returns false for empty input, an empty decode
     * result, JSON that parses to null, or any exception, which is logged.
     */
    public static boolean restoreFromBackup(Context context, String sb) {
        if (StringUtils.isEmpty(sb)) {
            return false;
        }

        try {
            String decodedResult = Crypto.decode(sb);
            if (StringUtils.isNotEmpty(decodedResult)) {
                // Same cipher call and key as in encodeSettings, used here to turn the decoded
                // text back into JSON.
                decodedResult = SimpleCipher.apply(decodedResult, "BACKUP_KEY_PLACEHOLDER");
                BackupSettings webSettings = gson
                        .fromJson(decodedResult, BackupSettings.class);
                if (webSettings != null) {

                    return restoreSettings(context, webSettings);
                }
            }
            return false;
        } catch (Exception e) {
            LogUtil.logError("", e);
        }
        return false;
    }

    /**
     * Called after a successful upload, so both the static field and the stored DB_LAST_CHANGED
     * value read 0.
     */
    private static void resetLastChanged(Context context) {
        lastChanged = 0;
        SettingsStore.getInstance(context).putValue("DB_LAST_CHANGED",
                String.valueOf(lastChanged));
    }

    private static void restoreWxNumbers(Context context, BackupSettings backupSettings) {
        // The backed-up JSON is stored as is first. The numbers are then read back through
        // WeChatUtils, and when there are more than the license allows, only the first ones are
        // kept and stored again; for example, 5 numbers with a limit of 3 keep indexes 0 to 2.
        SettingsStore.getInstance(context).putValue("DB_WX_NUMBERS", backupSettings.getWxNumbersJson());

        List<String> allWxNumbers = WeChatUtils.getWxNumbers(context);
        if (CollectionChecker.isNotEmpty(allWxNumbers) && allWxNumbers.size() > LicenseUtil.getMaxWxNumbers(context)) {
            List<String> wxNumbersLimited = new ArrayList<>();
            for (int i = 0; i < LicenseUtil.getMaxWxNumbers(context); i++) {
                if (i <= allWxNumbers.size() - 1) {
                    wxNumbersLimited.add(allWxNumbers.get(i));
                }
            }
            String wxNumbersJson = BackupJson.listToJson(wxNumbersLimited);
            SettingsStore.getInstance(context).putValue("DB_WX_NUMBERS", wxNumbersJson);
        }
    }

    private static void restoreLockSettings(Context context, BackupSettings backupSettings) {
        // Only true values are written, so restoring a backup with the switch off leaves a switch
        // that is on still on; null fields likewise keep their current map entries.
        if (backupSettings.isLockSwitchOn()) {
            SettingsStore.getInstance(context).putValue("DB_LOCK_SWITCH", "true");
        }
        if (backupSettings.getLockPasswd() != null) {
            SettingsStore.getInstance(context).putMapValue(
                    "DB_LOCK_SETTINGS_MAP", "passwd",
                    backupSettings.getLockPasswd());
        }
        if (backupSettings.getLockEmail() != null) {
            SettingsStore.getInstance(context).putMapValue(
                    "DB_LOCK_SETTINGS_MAP", "email",
                    backupSettings.getLockEmail());
        }
        if (backupSettings.getLockPhone() != null) {
            SettingsStore.getInstance(context).putMapValue(
                    "DB_LOCK_SETTINGS_MAP", "phone",
                    backupSettings.getLockPhone());
        }
    }

    private static void restoreRules(Context context, BackupSettings backupSettings) {
        try {
            // If decoding or parsing throws, the exception is logged and the rule store is not
            // changed.
            String strRuleList = Crypto.decode(backupSettings.getStrRuleList());
            List<TimingRule> timingRuleList = BackupJson.jsonToRules(strRuleList);
            if (timingRuleList != null) {
                for (TimingRule timingRule : timingRuleList) {
                    // Every restored rule gets the current time as its update time. The store then
                    // replaces all rules, with the license rule limit passed along, and listeners
                    // are told the rules changed.
                    timingRule.setUpdateTime(System.currentTimeMillis());
                }
                ruleStore.replaceAll(context, timingRuleList, LicenseUtil.getRulesLimit(context));
                BroadcastSender.send(context, "com.example.relay.RULES_CHANGED");
                LogUtil.writeTimedLog("restore rules ok:" + timingRuleList.size());
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage(), e);
        }
    }

    private static void restoreMainSettings(Context context, BackupSettings backupSettings) {
        // The master switch is always overwritten, false included, unlike the lock switch; the net
        // numbers keep their stored value when the backup has none.
        SettingsStore.getInstance(context).putValue(
                "autoswitch", String.valueOf(backupSettings.isMasterSwitch()));
        if (backupSettings.getNetNumbers() != null) {
            SettingsStore.getInstance(context).putValue(
                    "DB_NET_NUMBERS", backupSettings.getNetNumbers());
        }
        BroadcastSender.send(context, "com.example.wozhuan3.NET_CONFIG_CHANGED");
    }

    public static void updateDailyBackupState(Context context) {
        try {
            // Marks today as backed up in a JSON map keyed by the formatted day. A missing map
            // starts empty, and a second backup on the same day sets the same key to true again.
            // Any failure is logged and the stored map is left as it was.
            String today = DateUtils.formatDay(System.currentTimeMillis());
            String jsonDailyState = SettingsStore.getInstance(context)
                    .getValue("BACKUP_DAILY_STATE_MAP");
            Map<String, Boolean> day2State;
            if (jsonDailyState != null) {
                day2State = BackupJson.jsonToStateMap(jsonDailyState);
            } else {
                day2State = new HashMap<>();
            }
            day2State.put(today, true);
            jsonDailyState = BackupJson.stateMapToJson(day2State);
            SettingsStore.getInstance(context).putValue(
                    "BACKUP_DAILY_STATE_MAP", jsonDailyState);
        } catch (Exception e) {
            LogUtil.logError(
                    "error update daily backup state map,"
                            + e.getMessage(), e);
        }
    }

    /**
     * Records the time of a settings change in memory and in DB_LAST_CHANGED; a later successful
     * backup resets both to 0.
     */
    public static void touchLastChanged(Context context) {
        lastChanged = System.currentTimeMillis();
        SettingsStore.getInstance(context).putValue(
                "DB_LAST_CHANGED", String.valueOf(lastChanged));
    }

    /**
     * Builds the backup request body from the settings JSON with one Crypto.encode layer, the
     * current time, the device id and the web user name, serialized with Gson.
     */
    private static class BackupRequestBuilder implements BackupBodyProvider {
        private final Context context;

        public BackupRequestBuilder(Context context) {
            this.context = context;
        }

        @Override
        public String getBody() {
            BackupRequest backupRequest = new BackupRequest();
            backupRequest.setBackupDate(System.currentTimeMillis());
            backupRequest.setBackupString(Crypto.encode(BackupManager.toJson(BackupManager.buildSettings(context))));
            backupRequest.setDeviceId(App.getDeviceId(context));
            backupRequest.setUsername(WebForwardSettings.getWebUserName(context));
            String jsonRequest = BackupManager.gson.toJson(backupRequest);
            // the request carries the lock settings, so only its size is logged
            LogUtil.writeTimedLog("backup:" + jsonRequest.length());
            return jsonRequest;
        }
    }

    /**
     * Only the exact reply "ok" counts as success; any other reply, including null, shows the
     * failure toast and records nothing.
     */
    private static class BackupResultCallback implements ResultCallback {
        private final Context context;

        public BackupResultCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(String result) {
            int toastMsgId;
            if (result != null && result.equals("ok")) {
                toastMsgId = R.string.backup_ok;
                SettingsStore.getInstance(context)
                        .putValue("BACKUP_LASTTIME",
                                String.valueOf(System.currentTimeMillis()));
                updateDailyBackupState(context);
                BackupManager.resetLastChanged(context);
            } else {
                toastMsgId = R.string.backup_failed;
            }
            Toast.makeText(context, toastMsgId, Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(Exception e) {
            // Task errors show the failure text followed by the exception message.
            Toast.makeText(context, context.getString(R.string.backup_failed) + ":" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
