/*
 * Decides whether the app counts as licensed and usable from three values kept in SettingsStore: a
 * server version record, the last registration time and an encrypted license under LC. getLicense
 * decrypts LC with Crypto and parses it into DefaultLicense on each query. isLicenseValid accepts
 * status 6 with either type 4, as permanent, or type 3 within its validity days. checkLicense
 * layers update-age and registration-age rules around that test, and the quota, remaining-days and
 * prompt helpers derive limits from it. saveLicense and clearLicense write LC and LC_HASH, and
 * switch lock-related settings off when no valid license remains.
 */
package com.brirodor.smslater.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.gson.Gson;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.CheckLicenseResult;
import com.brirodor.smslater.domain.VersionInfo;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslateren.R;
import com.syvotec.wozhuan3.common.domain.DefaultLicense;
import com.syvotec.wozhuan3.common.domain.ILicense;

public class LicenseUtil {

    static Gson gson = new Gson();


    /**
     * Builds the verdict in three passes: first the update age from the SERVER_VERSION record,
     * then a valid license that overrides it, then the registration age from REGISTER_LAST_TIME.
     * The last pass runs only while the result is valid and carries no warning, which includes
     * every licensed case, so a licensed user can still be invalidated by an old registration
     * time.
     */
    public static CheckLicenseResult checkLicense(Context context) {
        CheckLicenseResult result = new CheckLicenseResult();
        String versionInfoStr = SettingsStore.getInstance(context).getValue("SERVER_VERSION");
        if (versionInfoStr != null) {
            VersionInfo versionInfo = gson.fromJson(versionInfoStr, VersionInfo.class);
            if (versionInfo != null) {
                boolean canUpdate = UpdateManager.isUpdateAvailable(context, App.getVersionNameWithFallback(context), versionInfo.getVersion());
                if (canUpdate) {
                    long mistime = System.currentTimeMillis() - versionInfo.getReleaseDate();
                    // Integer division truncates to whole days. With an update pending, 65.9 days
                    // counts as 65 and gives no warning, 66 days gives a warning, 130 gives the
                    // final warning and 131 marks the result invalid.
                    long days = mistime / (24 * 60 * 60 * 1000);
                    if (days > 130) {
                        result.setValid(false);
                        String message = String.format(context.getString(R.string.update_overtime), versionInfo.getVersion());
                        result.setMessage(message);
                    } else if (days == 130) {
                        result.setWarning(true);
                        String message = String.format(context.getString(R.string.update_warning_final), versionInfo.getVersion());
                        result.setMessage(message);
                    } else if (days > 65) {
                        result.setWarning(true);
                        // The message receives the days left until 130; for example, a release 100
                        // days old shows 30.
                        String message = String.format(context.getString(R.string.update_warning), versionInfo.getVersion(), String.valueOf(130 - days));
                        result.setMessage(message);
                    }
                }
            }
        }
        // A valid license clears whatever the update pass decided, including an invalid verdict.
        if (isLicenseValid(context)) {
            result.setValid(true);
            result.setWarning(false);
        }
        if (result.isValid() && !result.isWarning()) {

            String regLastTimeStr = SettingsStore.getInstance(context).getValue("REGISTER_LAST_TIME");
            if (regLastTimeStr != null) {
                long mistime = System.currentTimeMillis() - Long.parseLong(regLastTimeStr);
                long days = mistime / (24 * 60 * 60 * 1000);
                // Registration age uses the same truncated days: 4 and 5 warn, 6 gives the final
                // warning, and 7 or more invalidates; 0 to 3 leave the result untouched.
                if (days > 6) {
                    result.setValid(false);
                    String message = context.getString(R.string.reg_overtime);
                    result.setMessage(message);
                } else if (days == 6) {
                    result.setWarning(true);
                    String message = String.format(context.getString(R.string.reg_warning_final));
                    result.setMessage(message);
                } else if (days > 3) {
                    result.setWarning(true);
                    String message = String.format(context.getString(R.string.reg_warning), String.valueOf(130 - days));
                    result.setMessage(message);
                }
            }
        }
        return result;
    }

    private static void doNothing() {
    }

    private static void disableAutoSwitches(Context context) {
        SettingsStore.getInstance(context).putValue("autoswitch", Boolean.toString(false));
        SettingsStore.getInstance(context).putValue("db_popup_switch", Boolean.toString(false));
    }


    /**
     * The switches and the INVALID flag are stored before the dialog is built, so they persist
     * even if showing the dialog throws, for example from a context that cannot show windows; that
     * exception is swallowed.
     */
    public static void showDisabledDialog(Context context) {
        disableAutoSwitches(context);
        SettingsStore.getInstance(context).putValue("INVALID", "true");
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.title_alert)
                    .setMessage(R.string.app_disabled);
            builder.setPositiveButton(R.string.confirm_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            UpdateManager.lastPromptTime = 0L;
                        }
                    });
            builder.show();
        } catch (Exception ex) {
        }
    }


    /**
     * Turns off the lock switch and the security and remote-control entries stored in two settings
     * maps. It is called whenever the license is cleared or a newly saved one is not valid.
     */
    private static void clearLockSettings(Context context) {

        SettingsStore.getInstance(context).putValue("DB_LOCK_SWITCH", Boolean.toString(false));
        SettingsStore.getInstance(context).putMapValue("FWD_SECURITY_SETTINGS_MAP", "autoControlSwitch", String.valueOf(false));
        SettingsStore.getInstance(context).putMapValue("FWD_SECURITY_SETTINGS_MAP", "notifySwitch", String.valueOf(false));
        SettingsStore.getInstance(context).putMapValue("REMOTE_CONTROL_SETTINGS_MAP", "switchOn", String.valueOf(false));


    }


    private static void enableAutoSwitch(Context context) {
        SettingsStore.getInstance(context).putValue("autoswitch", Boolean.toString(true));
    }

    /**
     * Sets the INVALID flag back to false and turns autoswitch on; db_popup_switch, which
     * showDisabledDialog also turned off, is left as it is.
     */
    public static void markValid(Context context) {
        enableAutoSwitch(context);
        SettingsStore.getInstance(context).putValue("INVALID", "false");
    }


    /**
     * Names the tier from the type alone, without checking status or expiry, so an expired type 3
     * license still gets the L1 name; other types give null.
     */
    public static String getLicenseTypeName(Context context) {
        ILicense license = getLicense(context);
        if (license == null) return null;

        if (license.getType() == 3) {
            return context.getString(R.string.vip_L1);
        } else if (license.getType() == 4) {
            return context.getString(R.string.vip_L2);
        }
        return null;
    }

    /**
     * Decrypts and parses the stored LC on every call, so a license written by saveLicense is seen
     * at once; returns null when no LC value is stored.
     */
    public static ILicense getLicense(Context context) {
        String lc = SettingsStore.getInstance(context).getValue("LC");
        if (lc != null) {
            String lcJson = Crypto.decrypt(lc);
            return gson.fromJson(lcJson, DefaultLicense.class);
        }
        return null;
    }


    /**
     * Unlicensed installs get 1; a valid license gives 1000 on the channels AppUtils flags and 2
     * elsewhere.
     */
    public static int getMessageQuota(Context context) {
        if (!isLicenseValid(context)) {
            return 1;
        }
        //主通道或者企业通道有效授权，显示授权个数
        if (AppUtils.isProEnPrefixed(context) || AppUtils.isEntChannel(context)) return 1000;
        else return 2;

    }


    /**
     * Starts from the license: 0 without status 6, Integer.MAX_VALUE for type 4, and for type 3
     * the validity days minus the whole days used, which goes negative once expired; other types
     * stay 0. A numeric DB_LC_REMAIN_DAYS then caps the figure. For example, 365 days activated
     * 100 days ago gives 265, lowered to 200 if that key holds 200. An unparsable value there is
     * ignored.
     */
    public static int getRemainDays(Context context) {

        int remainDays = 0;
        ILicense license = getLicense(context);

        if (license == null || license.getStatus() != 6) {
            remainDays = 0;
        } else if (license.getType() == 4) {
            remainDays = Integer.MAX_VALUE;
        } else if (license.getType() == 3) {
            int usedDays = (int) ((System.currentTimeMillis() - license.getActivateTime()) / 86400000L);
            remainDays = (int) license.getValidateDays() - usedDays;
        }

        try {
            String dbRemainDaysStr = SettingsStore.getInstance(context).getValue("DB_LC_REMAIN_DAYS");
            if (StringUtils.isNotEmpty(dbRemainDaysStr)) {
                int dbRemainDays = Integer.parseInt(dbRemainDaysStr);
                remainDays = Math.min(dbRemainDays, remainDays);
            }
        } catch (Exception e) {

        }

        return remainDays;
    }


    /**
     * 如果未注册，则转发超过30封，提示购买。
     */
    public static boolean shouldShowPromo(Context context) {
        int fwdCount = StatUtil.getFwdCountThisMonth(context);
        boolean showPromo = !isLicenseValid(context) && fwdCount > 30;
        return showPromo;
    }

    /**
     * 如果没有注册，则自动回复超过6个，提示注册之类
     */
    public static boolean shouldShowRegisterPrompt(Context context) {
        int replyCount = StatUtil.getAutoReplyCountThisMonth(context);
        if (isLicenseValid(context)) return false;
        return replyCount > 6;
    }


    public static boolean isLifetimeLicense(Context context) {
        ILicense license = getLicense(context);
        if (license == null || license.getStatus() != 6) {
            return false;
        }
        if (license.getType() == 4) {
            return true;
        }
        return false;
    }

    /**
     * Status 6 is required. Type 4 never expires, while type 3 compares the truncated days since
     * activation with its validity days. With 30 validity days, a type 3 license is still valid at
     * 30.9 days used and invalid from 31. Every other type is invalid.
     */
    public static boolean isLicenseValid(Context context) {
        boolean valid = false;
        ILicense license = getLicense(context);

        if (license == null || license.getStatus() != 6) {
            valid = false;
        } else if (license.getType() == 4) {
            valid = true;
        } else if (license.getType() == 3) {
            int usedDays = (int) ((System.currentTimeMillis() - license.getActivateTime()) / 86400000L);
            if (usedDays <= license.getValidateDays()) {
                valid = true;
            } else {
                valid = false;
            }
        } else {
            valid = false;
        }

        return valid;
    }

    /**
     * Passed to TimingRuleStore.replaceAll: true restores every rule, false only the first one.
     */
    public static boolean getRulesLimit(Context context) {
        return isLicenseValid(context);
    }

    /**
     * The license quota plus the extra WeChat numbers the server granted, while they last.
     */
    public static int getMaxWxNumbers(Context context) {
        return getMessageQuota(context) + WeChatUtils.getExtraCount(context);
    }

    /**
     * Without a valid license the app status must be checked.
     */
    public static boolean needsLicenseCheck(Context context) {
        return !isLicenseValid(context);
    }

    /**
     * A lifetime license is the highest level, so there is nothing left to upgrade to.
     */
    public static boolean isSelfUpgraded(Context context) {
        return isLifetimeLicense(context);
    }

    /**
     * Same limit as shouldShowPromo: no valid license and more than 30 forwards this month.
     */
    public static boolean isFwdCountExceeded(Context context) {
        return shouldShowPromo(context);
    }

    /**
     * Only the exact string true counts; a missing key or any other value reads as not flagged.
     */
    public static boolean isInvalidFlagSet(Context context) {
        String invalid = SettingsStore.getInstance(context).getValue("INVALID");
        if (invalid != null && invalid.equals("true")) return true;
        else return false;
    }

    /**
     * Blanks the stored license and its hash, then always turns the lock settings off.
     */
    public static void clearLicense(Context context) {
        SettingsStore.getInstance(context).putValue("LC", "");
        SettingsStore.getInstance(context).putValue("LC_HASH", "");
        if (1 == 1)
            doNothing();

        //清空相关配置
        clearLockSettings(context);
    }

    /**
     * Null or blank input clears the license the same way clearLicense does. Otherwise the value
     * is decrypted and parsed first, and it is stored only when that yields a license object. A
     * value that fails to decrypt or parse is logged, and the previous license stays in place.
     */
    public static void saveLicense(Context context, String lc) {

        if (lc == null || lc.trim().equals("")) {
            //清空授权
            SettingsStore.getInstance(context).putValue("LC", "");
            SettingsStore.getInstance(context).putValue("LC_HASH", "");
            if (1 == 1)
                doNothing();

            clearLockSettings(context);
            return;
        }

        try {
            LogUtil.writeTimedLog("got lc");
            String bd = Crypto.decrypt(lc);
            LogUtil.writeTimedLog("got lc bd");
            ILicense licenseObj = gson.fromJson(bd, DefaultLicense.class);
            if (licenseObj != null) {
                SettingsStore.getInstance(context).putValue("LC", lc);
                // Clearing the stored remaining-days cap keeps an old figure from limiting the new
                // license in getRemainDays.
                SettingsStore.getInstance(context).putValue("DB_LC_REMAIN_DAYS", "");
                // LC_HASH is taken over the decrypted JSON, not over the encrypted string saved
                // under LC.
                SettingsStore.getInstance(context).putValue("LC_HASH", common.util.Hasher.getInstance().hash(bd));

                LogUtil.logInfo("got lc info " + licenseObj.getStatus() + "," + licenseObj.getType());
                // This check rereads the LC just written, so it must come after the putValue calls
                // above.
                if (!isLicenseValid(context)) {
                    clearLockSettings(context);
                }
            }

        } catch (Exception ex) {
            Log.e("smslater", "", ex);
        }
    }


}
