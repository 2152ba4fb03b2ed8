package com.brirodor.smslater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirodor.smslater.domain.SendMailRequest;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.tasks.SendTelegramThread;
import com.brirodor.smslater.utils.BackupJson;
import com.brirodor.smslater.utils.EmailSender;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.NetworkUtils;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;

import java.util.List;

/**
 * Registered by NetworkUtils.registerNetworkReceiver for connectivity changes. Once the device is
 * online, the emails and Telegram tasks still queued (EMAIL_TODO_REQS, DB_TELEBOT_TODO_REQS) are
 * sent again.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendPending(appContext);
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and blocks while sending. Emails follow the same Wi-Fi rules as
     * a new email (EmailSender.sendEmail); Telegram tasks already sent are skipped by their thread.
     */
    static void sendPending(Context context) {
        try {
            String mails = SettingsStore.getInstance(context).getValue("EMAIL_TODO_REQS");
            if (mails != null && mails.length() > 0) {
                List<SendMailRequest> reqList = BackupJson.parseMailRequests(mails);
                if (reqList != null) {
                    for (SendMailRequest req : reqList) {
                        EmailSender.sendEmail(context, req, true);
                    }
                }
            }
            String tasks = SettingsStore.getInstance(context).getValue("DB_TELEBOT_TODO_REQS");
            if (tasks != null && tasks.length() > 0) {
                List<WzBotTasks> taskList = BackupJson.parseTelebotTasks(tasks);
                if (taskList != null) {
                    for (WzBotTasks task : taskList) {
                        new SendTelegramThread(context, task).run();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError("send pending failed", e);
        }
    }
}
