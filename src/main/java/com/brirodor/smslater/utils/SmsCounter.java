package com.brirodor.smslater.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.domain.ISMS;
import com.brirodor.smslater.domain.MessageIn;
import com.brirodor.smslater.domain.MessageOut;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and counts messages through the SMS content provider (READ_SMS is needed; without it the
 * queries fail, which is logged and reads as nothing found).
 */
public class SmsCounter {
    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

    /**
     * Provider values of the "type" column: 1 received, 2 sent.
     */
    private static final int TYPE_INBOX = 1;
    private static final int TYPE_SENT = 2;

    private static final String[] PROJECTION = new String[]{"_id", "address", "body", "date", "type"};

    /**
     * Counts received messages dated from fromTime to toTime (both inclusive, epoch milliseconds).
     * A negative bound means no bound, so count(ctx, -1L, -1L) counts the whole inbox.
     */
    public static int count(Context context, long fromTime, long toTime) {
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        if (fromTime >= 0) {
            selection.append("date>=?");
            args.add(String.valueOf(fromTime));
        }
        if (toTime >= 0) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append("date<=?");
            args.add(String.valueOf(toTime));
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(INBOX_URI, new String[]{"_id"},
                    selection.length() > 0 ? selection.toString() : null,
                    args.isEmpty() ? null : args.toArray(new String[0]), null);
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            LogUtil.logError("", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Received messages become MessageIn and sent ones MessageOut, oldest first. Messages dated
     * before startMilli are left out, so 0 returns them all.
     */
    public static List<ISMS> querySms(Context context, long startMilli) {
        List<ISMS> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SMS_URI, PROJECTION,
                    "date>=? AND (type=? OR type=?)",
                    new String[]{String.valueOf(startMilli), String.valueOf(TYPE_INBOX), String.valueOf(TYPE_SENT)},
                    "date ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result.add(toSms(cursor));
                }
            }
        } catch (Exception e) {
            LogUtil.logError("", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the received message with this provider id, or null when the id is empty or no
     * received message has it.
     */
    public static MessageIn findMessageById(Context context, String messageId) {
        if (StringUtils.isEmpty(messageId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SMS_URI, PROJECTION,
                    "_id=? AND type=?", new String[]{messageId, String.valueOf(TYPE_INBOX)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return toMessageIn(cursor);
            }
        } catch (Exception e) {
            LogUtil.logError("", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static ISMS toSms(Cursor cursor) {
        if (cursor.getInt(4) == TYPE_SENT) {
            MessageOut m = new MessageOut();
            m.setMessageId(cursor.getString(0));
            m.setToAddress(cursor.getString(1));
            m.setBody(cursor.getString(2));
            m.setOccurTime(cursor.getLong(3));
            return m;
        }
        return toMessageIn(cursor);
    }

    private static MessageIn toMessageIn(Cursor cursor) {
        MessageIn m = new MessageIn();
        m.setMessageId(cursor.getString(0));
        m.setFromAddress(cursor.getString(1));
        m.setBody(cursor.getString(2));
        m.setRecvDate(cursor.getLong(3));
        return m;
    }
}
