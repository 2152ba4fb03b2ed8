/*
 * Starts phone calls or opens the dialer for a number, and finds missed or rejected calls in the
 * system call log so they can be handed to AutoReplier. checkMissedCalls reads the autoswitch
 * setting and calls getRecentCalls for calls newer than a number of minutes. Each call that
 * AutoReplier does not report as replied is then auto-replied. Before launching, callNow and
 * viewNumber record the triggering rule in the alarm log and increment two statistics counters.
 */
package com.brirodor.smslater.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import com.brirodor.base.utils.PermissionHelper;
import com.brirodor.smslater.domain.IncomingCall;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.receivers.AlarmLogWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CallUtils {
    private static Uri callLogUri = CallLog.Calls.CONTENT_URI;
    private static TimingRuleStore scheduler = new TimingRuleStore();

    /**
     * Matches an optional leading 0, then a three-digit prefix from the listed ranges, then eight
     * more digits; for example "13812345678" matches.
     */
    private static Pattern phonePattern = Pattern.compile("^0?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");

    public static void dial(Context context, String number) {
        // ACTION_DIAL only fills the number into the dialer and does not place the call, so no
        // permission check is needed here.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // NEW_TASK is required because the Context may not be an Activity, and Android refuses to
        // start an activity from such a Context without it.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // A raw # in a tel: URI would start a fragment and cut the number short, so each # is
        // percent-encoded as %23 first.
        number = number.contains("#") ? number.replace("#", Uri.encode("#")) : number;
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        context.startActivity(intent);
    }

    public static void callNow(Context context, String number, TimingRule rule) {
        // Without CALL_PHONE, ACTION_CALL cannot place the call, so the method returns without
        // logging or counting anything.
        if (!PermissionHelper.hasPermissions(context, new String[]{Manifest.permission.CALL_PHONE})) return;


        Intent intent = new Intent(Intent.ACTION_CALL);

        // The log and both counters are updated before startActivity, so they are recorded even if
        // launching the call then throws.
        AlarmLogWriter.logTriggeredAlarm(context, rule);
        StatUtil.countAlarmStats(context);
        StatUtil.countAutoReply(context);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        number = number.contains("#") ? number.replace("#", Uri.encode("#")) : number;
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        context.startActivity(intent);
    }

    public static void viewNumber(Context context, TimingRule rule, String number) {
        // Hands the tel: URI to whatever app views it; unlike callNow, no permission is checked
        // here.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        AlarmLogWriter.logTriggeredAlarm(context, rule);
        StatUtil.countAlarmStats(context);
        StatUtil.countAutoReply(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void checkMissedCalls(Context context, int minutes) {
        String masterSwitch = SettingsStore.getInstance(context).getValue("autoswitch");
        // The setting is stored as text, and only a non-null value that Boolean.valueOf reads as
        // true (case-insensitive "true") enables the check.
        if (masterSwitch != null && Boolean.valueOf(masterSwitch)) {
            // minutes is expected to be zero or more, since getRecentCalls returns null for a
            // negative value.
            List<IncomingCall> recentCalls = getRecentCalls(context, minutes);
            LogUtil.writeLogSafely(context, "there are " + recentCalls.size() + "  missed calls to check unreplied");
            for (IncomingCall call : recentCalls) {
                // Calls that isReplied reports as handled are skipped, so runs over overlapping
                // time windows pass over them.
                boolean isReplied = AutoReplier.isReplied(context, call);
                if (!isReplied) {
                    AutoReplier.autoReply(context, call, true);
                }
            }

        } else {
            LogUtil.writeTimedLog("master switch is off,retry aborted.");
        }

    }

    public static String stripCountryCode(String contactNumber) {
        // Only a leading +86 is removed; for example "+8612345678901" becomes "12345678901". Null
        // and other prefixes pass through unchanged.
        if (contactNumber != null && contactNumber.startsWith("+86")) {
            return contactNumber.substring(3);
        }
        return contactNumber;
    }

    /**
     * Returns the missed and rejected calls whose DATE is at or after now minus minutes, newest
     * first. Returns null for negative minutes. Because errors are logged and swallowed, a failed
     * query yields an empty or partial list.
     */
    public static List<IncomingCall> getRecentCalls(Context context, int minutes) {
        if (minutes < 0) return null;

        boolean hasPermission = PermissionHelper.hasPermissions(context, new String[]{Manifest.permission.READ_CALL_LOG});
        // A missing READ_CALL_LOG permission is only logged; the query still runs, and the
        // resulting SecurityException is caught below, leaving an empty list.
        if (!hasPermission) {
            LogUtil.logInfo("Read call log permission not granted");
        }

        List<IncomingCall> incomingCallList = new ArrayList<IncomingCall>();

        long thisTime = System.currentTimeMillis();
        // For example, 30 minutes gives start = now - 1800000 ms, which is compared with the call
        // log's epoch-millisecond DATE column.
        long start = thisTime - minutes * 60 * 1000;

        Cursor cursor = null;
        try {
            String[] projection = new String[]{
                    CallLog.Calls._ID,
                    CallLog.Calls.NUMBER, // 来电人
                    CallLog.Calls.DATE,   // 来电时间
                    CallLog.Calls.TYPE,   // 来电类型
                    CallLog.Calls.DURATION // 通话时长
            };
            // The selection is a raw SQL comparison built from a number, so no selection arguments
            // are needed.
            String selection = CallLog.Calls.DATE + ">=" + start;
            // DEFAULT_SORT_ORDER sorts by date descending, so the list comes back newest first.
            cursor = context.getContentResolver().query(callLogUri, projection, selection, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);

            while (cursor.moveToNext()) {
                String strId = cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID));
                String strNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                String strDate = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                String strCallType = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
                String strDuration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
                // Every column is read as a string and parsed. A non-numeric value throws, which
                // ends the loop in the catch but keeps the calls already added.
                int duration = Integer.parseInt(strDuration);
                // Calls of other types, such as answered or outgoing calls, are skipped.
                if (Integer.parseInt(strCallType) == CallLog.Calls.MISSED_TYPE
                        || Integer.parseInt(strCallType) == CallLog.Calls.REJECTED_TYPE) {
                    IncomingCall call = new IncomingCall();
                    call.setCallId(strId);
                    call.setOccurTime(Long.parseLong(strDate));
                    call.setFromAddress(strNumber);
                    call.setDuration(duration);
                    IncomingCall.setCallType(call, Integer.parseInt(strCallType));

                    incomingCallList.add(call);
                }
            }
        } catch (Exception e) {
            Log.e("smslater", "ERROR: " + e.toString(), e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return incomingCallList;
    }

}
