package com.brirodor.smslater.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.domain.MessageIn;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * All forwards are serialized on forwardLock, so checking "already forwarded", sending and marking
 * the message happen as one step per message and recipient.
 */
public class SmsForwarder {
    private static Object sendLock = new Object();
    private static Object forwardLock = new Object();
    private SmsForwarder() {
    }

    /**
     * Sends the message body, or fwdContent when it is not blank, to fwdTo
     * as a multipart SMS.
     */
    private static boolean sendParts(MessageIn msg, String fwdContent,
                                     String fwdTo, Context context, boolean isRetry) {
        String origSender = msg.getFromAddress();
        // The forward body is built once and cached on the message, so retries and split chunks
        // reuse the same text.
        if (msg.getTempBody() == null) {
            msg.setTempBody(MessageProcessor.buildForwardBody(context, msg.getBody(), origSender));
        }
        int backupOwnerSuffixCount = StringUtils.countOccurrences(msg.getTempBody(), context.getString(R.string.FWD_SUFFIX_OWNER));
        // A body that already carries more than three owner suffixes is not sent again. This stops
        // a message from being re-forwarded without end.
        if (backupOwnerSuffixCount > 3) {
            LogUtil.writeLogSafely(context, "Too many suffix found," + msg.getTempBody());
            return false;
        }
        if (msg.getTempBody() == null || msg.getTempBody().trim().length() == 0) {
            LogUtil.writeLogSafely(context, "warning,msgbody is null,send aborted:" + msg.getTempBody());
            return false;
        }

        String realSMSToSend = msg.getTempBody();
        // A non-blank fwdContent, such as a 70-character chunk from splitText, replaces the cached
        // body for this send only.
        if (fwdContent != null) {
            if (fwdContent.trim().length() > 0) realSMSToSend = fwdContent;
        }

        if (realSMSToSend == null) return false;

        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> divideContents = null;
        try {
            divideContents = smsManager.divideMessage(realSMSToSend);
            LogUtil.writeLogSafely(context, "divided parts=" + divideContents.size() + ",for message:" + msg.getMessageId());
        } catch (Exception e) {
            // If dividing fails, the whole text is sent as a single part.
            divideContents = new ArrayList<>();
            divideContents.add(realSMSToSend);
            LogUtil.writeLogSafely(context, "divided2 parts=" + divideContents.size() + ",for message:" + msg.getMessageId());
        }
        LogUtil.writeLogSafely(context, "really sending sms from "
                + msg.getFromAddress() + " to "
                + fwdTo + ",content:" + realSMSToSend);

        int parts = divideContents.size();

        //send parts
        ArrayList<PendingIntent> piList = new ArrayList<>();
        for (int i = 0; i < parts; i++) {
            Intent intent = new Intent("com.wozhuan.SMS_SENT");
            // Only the last part carries the extras, so the SMS_SENT receiver sees the full
            // message and recipient once per send rather than once per part.
            if (i == parts - 1) {
                intent.putExtra("LAST_PART", "true");
                intent.putExtra("message", realSMSToSend);
                intent.putExtra("toPhoneNumber", fwdTo);
            }

            PendingIntent sentIntent = AndroidUtils.getPendingIntent(
                    context,
                    (int) Calendar.getInstance().getTimeInMillis() + i,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT,
                    AndroidUtils.PendingIntentType.broadcast);
            piList.add(sentIntent);
        }
        // Delivery intents are null, so only "sent" broadcasts are produced. True means the parts
        // were handed to SmsManager, not that they were delivered.
        smsManager.sendMultipartTextMessage(fwdTo, null,
                divideContents, piList, null);
        return true;
    }

    private static void forwardMessage(MessageIn msg, String fwdTo, Context context, boolean isRetry) {
        forwardMessageInternal(msg, fwdTo, context, isRetry, false);
    }

    private static void forwardMessageInternal(MessageIn msg, String fwdTo, Context context, boolean isRetry, boolean isDivided) {
        int maxSMSLengthPerPart = 70;
        boolean isSuccess = false;
        synchronized (forwardLock) {
            // A message already forwarded to this recipient is skipped, which makes repeated calls
            // and retries idempotent.
            if(MessageProcessor.isAlreadyForwarded(context, msg, fwdTo)) return;
            if (isRetry) {
                LogUtil.writeLogSafely(context, "retrying message " + msg.getMessageId());
            }
            String fromAddress = msg.getFromAddress();
            if (msg.getTempBody() == null) {
                msg.setTempBody(MessageProcessor.buildForwardBody(context, msg.getBody(), fromAddress));
            }
            String body = msg.getTempBody();

            String strSplitLongSMS = SettingsStore.getInstance(context).getValue("split_long_sms");
            boolean splitLongSMS = false;
            if (strSplitLongSMS != null && strSplitLongSMS.length() > 0) {
                try {
                    splitLongSMS = Boolean.parseBoolean(strSplitLongSMS);
                } catch (Exception e) {
                }
            }

            if (!isRetry && splitLongSMS) {
                body.length();
            }
            // Splitting applies only when "split_long_sms" is true. Each 70-character chunk goes
            // out as a separate SMS, and only the last chunk's result decides whether the message
            // is marked forwarded.
            if (splitLongSMS && body.length() > maxSMSLengthPerPart) {
                if (body.length() > maxSMSLengthPerPart) {
                    String[] dividedParts = splitText(body);
                    for (String dividedPart : dividedParts) {
                        isSuccess = sendParts(msg, dividedPart, fwdTo, context, isRetry);
                    }
                }
            } else {
                LogUtil.writeLogSafely(context, "short message ,real send now :" + msg.getMessageId());
                isSuccess = sendParts(msg, null, fwdTo, context, isRetry);
            }

            // The message is marked only on success, so a failed send can be retried later.
            if (isSuccess) {
                MessageProcessor.markForwarded(context, msg, fwdTo);
                LogUtil.writeLogSafely(context, "message from " + fromAddress + " forwarded to " + fwdTo);
            }
        }
    }

    public static void forwardSms(String fromAddress, String fwdTo, String msgBody, String messageId,
                                  Context context, boolean isRetry) {
        // The temp body is left unset, so forwardMessageInternal builds it from the body and
        // sender.
        MessageIn msg = new MessageIn();
        msg.setFromAddress(fromAddress);
        msg.setBody(msgBody);
        msg.setMessageId(messageId);
        forwardMessage(msg, fwdTo, context, isRetry);
    }

    /**
     * divide by 70, if there is a remainder, add one part for it.
     */
    private static String[] splitText(String original) {
        int maxSMSLengthPerPart = 70;

        // For example, 150 characters give 2 full parts plus 1 remainder part of 70, 70 and 10
        // characters. 140 characters give exactly 2 parts, and an empty string gives an empty
        // array.
        int parts = original.length() / maxSMSLengthPerPart;
        int remainder = original.length() % maxSMSLengthPerPart == 0 ? 0 : 1;
        String[] result = new String[parts + remainder];
        for (int i = 0; i < parts + remainder; i++) {
            if (i < parts + remainder - 1) {
                result[i] = original.substring(i * maxSMSLengthPerPart, (i + 1) * maxSMSLengthPerPart);
            } else {
                result[i] = original.substring(i * maxSMSLengthPerPart);
            }
        }
        return result;
    }
}
