/*
 * Queues and sends mail requests. dispatchEmail drops requests that have a blank recipient, and
 * optionally appends the request to a JSON to-do list kept in SettingsStore under
 * "EMAIL_TODO_REQS". It then sends at once by calling run() on a SendMailThread, which executes on
 * the caller's thread rather than starting a new one. Whether it sends depends on the shouldSend
 * flag, the e-mail setting and the connection type.
 */
package com.brirodor.smslater.utils;

import android.content.Context;

import com.brirodor.smslater.domain.SendMailRequest;
import com.brirodor.smslater.tasks.SendMailThread;
import com.brirodor.smslater.prefs.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class EmailSender {
    private static Object emailLock = new Object();
    private static Object todoLock = new Object();

    private static void sendEmailNow(final Context context, final SendMailRequest mailRequest) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        new SendMailThread(context, mailRequest).run();
    }

    /**
     * Read-modify-write of the stored list. A request equal to one already queued is not added
     * twice. A null context leaves the list untouched.
     */
    private static void addToEmailTodo(final Context context, final SendMailRequest mailRequest) {
        if (context == null) {
            return;
        }
        String json = SettingsStore.getInstance(context).getValue("EMAIL_TODO_REQS");
        List<SendMailRequest> reqList = new ArrayList<>();
        if (json != null) {
            List<SendMailRequest> stored = BackupJson.parseMailRequests(json);
            if (stored != null && stored.size() > 0) {
                reqList.addAll(stored);
            }
        }
        if (!reqList.contains(mailRequest)) {
            reqList.add(mailRequest);
        }
        SettingsStore.getInstance(context).putValue("EMAIL_TODO_REQS", BackupJson.toMailJson(reqList));
    }

    public static void sendEmail(final Context context, final SendMailRequest mailRequest, boolean doNotAddToTodo) {
        dispatchEmail(context, mailRequest, doNotAddToTodo, false);
    }

    /**
     * When doNotAddToTodo is false the request is queued first. shouldSend with any connection
     * sends and returns at once. Otherwise, with e-mail enabled the request is sent only on Wi-Fi;
     * with it disabled, any connection will do.
     */
    public static void dispatchEmail(final Context context, final SendMailRequest mailRequest, boolean doNotAddToTodo, boolean shouldSend) {
        if (mailRequest.getTo() == null || mailRequest.getTo().trim().length() == 0) {
            return;
        }
        if (!doNotAddToTodo) {
            addToEmailTodo(context, mailRequest);
        }
        if (shouldSend && NetworkUtils.isNetworkConnected(context)) {
            sendEmailNow(context, mailRequest);
            return;
        }

        if (EmailUtils.isEmailEnabled(context)) {
            if (NetworkUtils.isWifiConnected(context)) {
                sendEmailNow(context, mailRequest);
            }
        }
        if (!EmailUtils.isEmailEnabled(context)) {
            if (NetworkUtils.isNetworkConnected(context)) {
                sendEmailNow(context, mailRequest);
            }
        }
    }
}
