/*
 * Builds fake incoming SMS objects and broadcasts them as Gson JSON under the
 * "com.syvotec.wozhuan3.SO_CHANGED_MI" action. notifyTestSms fills in a default sender and a
 * generated body when they are empty and tags bodies with a running ID. notifyPlainSms uses the
 * given number and body as they are. Both use the current millis as receive time and message ID.
 */
package com.brirodor.smslater.utils;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.MessageIn;
import com.brirodor.smslateren.R;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;

import java.util.concurrent.atomic.AtomicInteger;

public class TestMessageFactory {

    private static Gson gson = new Gson();

    /**
     * Shared by every test message in the process. It starts at 0, so the first ID handed out is
     * 1.
     */
    private static AtomicInteger testIdCounter = new AtomicInteger();

    public static void notifyTestSms(Context context, String phoneNumber, String body)
    {
        MessageIn messageIn = buildTestSms(context, phoneNumber, body);
        BroadcastSender.sendBroadcast(context, "com.syvotec.wozhuan3.SO_CHANGED_MI", gson.toJson(messageIn));
    }

    public static void notifyPlainSms(Context context, String phoneNumber, String body)
    {
        MessageIn messageIn = buildPlainSms(context, phoneNumber, body);
        BroadcastSender.sendBroadcast(context, "com.syvotec.wozhuan3.SO_CHANGED_MI", gson.toJson(messageIn));
    }

    public static void testNotify(Context context) {
    }

    public static void testWzBot(Context context) {
        WzBotTasks wzBotTasks = new WzBotTasks();
        wzBotTasks.setMessageContent("hello 测试 " + DateUtils.formatDate(context, System.currentTimeMillis()));
        wzBotTasks.setTargetUsernames("sample_bot_user");
        wzBotTasks.setDeviceId(App.getDeviceId(context));
    }
    /**
     * An empty body is replaced by a generated one; otherwise the body gets "--ID=n" appended. An
     * empty number is replaced by a fixed sender. The message ID is the receive time in millis, so
     * two messages built in the same millisecond share an ID.
     */
    private static MessageIn buildTestSms(Context context, String phoneNumber, String body) {
        MessageIn testMessageIn = new MessageIn();
        testMessageIn.setRecvDate(System.currentTimeMillis());
        testMessageIn.setMyRecvDate(testMessageIn.getRecvDate());
        if (StringUtils.isEmpty(body)) {
            testMessageIn.setBody(buildTestBody(context));
        } else {
            testMessageIn.setBody(body + "--ID=" + testIdCounter.incrementAndGet());
        }
        if (StringUtils.isEmpty(phoneNumber)) {
            testMessageIn.setFromAddress("10658273682379");
        } else {
            testMessageIn.setFromAddress(phoneNumber);
        }
        testMessageIn.setMessageId(String.valueOf(testMessageIn.getRecvDate()));

        return testMessageIn;
    }

    /**
     * No defaults and no ID suffix are applied, so empty or null inputs stay as they are.
     */
    private static MessageIn buildPlainSms(Context context, String phoneNumber, String body) {
        MessageIn testMessageIn = new MessageIn();
        testMessageIn.setRecvDate(System.currentTimeMillis());
        testMessageIn.setMyRecvDate(testMessageIn.getRecvDate());
        testMessageIn.setBody(body);
        testMessageIn.setFromAddress(phoneNumber);
        testMessageIn.setMessageId(String.valueOf(testMessageIn.getRecvDate()));

        return testMessageIn;
    }

    /**
     * Joins the next counter value, the testsms_body string, the device ID, the build brand and
     * the SDK level. For example, the first call starts with "1" directly followed by the resource
     * text.
     */
    private static String buildTestBody(Context context) {
        return testIdCounter.incrementAndGet() + context.getString(R.string.testsms_body) + App.getDeviceId(context) + ",manu:" + Build.BRAND
                +",os:" + AppUtils.getSdkInt(context);
    }


}
