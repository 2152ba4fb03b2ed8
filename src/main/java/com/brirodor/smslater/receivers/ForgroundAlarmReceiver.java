/*
 * Handles taps on a rule's notification actions. onReceive reads the ruleId, action, actionType
 * and targetPhoneNumber extras; when the first three are non-empty it cancels the notification
 * posted under the rule id's hash code, and on an "ok" action it either opens an SMS compose
 * screen or dials the number. Each path reloads the rule from TimingRuleStore and passes it
 * through a one-item RxJava Observable subscribed on an io thread and observed on the main thread,
 * where the activity start or dial happens. Errors are caught and logged rather than rethrown.
 */
package com.brirodor.smslater.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.CallUtils;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.StatUtil;

import io.reactivex.disposables.Disposable;

public class ForgroundAlarmReceiver extends BroadcastReceiver {
    private static TimingRuleStore ruleRepository = new TimingRuleStore();

    /**
     * Does nothing when the rule id no longer resolves to a stored rule; handleSmsAction behaves
     * the same way.
     */
    private void handleCallAction(Context context, String ruleId, String targetPhoneNumber) {
        TimingRule rule = this.ruleRepository.findRule(context, ruleId);
        if (rule != null) {
            placeCall(context, rule, targetPhoneNumber);
        }

    }

    private void handleSmsAction(Context context, String ruleId, String targetPhoneNumber) {
        TimingRule rule = this.ruleRepository.findRule(context, ruleId);
        if (rule != null) {
            composeSms(context, rule, targetPhoneNumber);
        }
    }

    /**
     * The emitter only pushes the captured rule; the real work sits in onNext, which runs on the
     * main thread because of observeOn.
     */
    private static void placeCall(final Context context, final TimingRule rule, final String targetPhoneNumber) {
        ObservableOnSubscribe<TimingRule> ruleAction = new ObservableOnSubscribe<TimingRule>() {
            @Override
            public void subscribe(ObservableEmitter<TimingRule> e) {
                e.onNext(rule);
            }
        };

        Observable.create(ruleAction).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TimingRule>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logError("", e);
            }

            @Override
            public void onNext(TimingRule emittedRule) {
                try {
                    // After dialling, the trigger is recorded in the alarm log and counted, unlike
                    // composeSms, which records nothing.
                    CallUtils.dial(context, targetPhoneNumber);
                    AlarmLogWriter.logTriggeredAlarm(context, emittedRule);
                    StatUtil.countAutoReply(context);
                } catch (Exception exception) {
                    LogUtil.logError("", exception);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

        });
    }

    /**
     * Opens the system SMS composer rather than sending directly, so the user still has to confirm
     * the message.
     */
    private static void composeSms(final Context context, final TimingRule rule, final String targetPhoneNumber) {
        ObservableOnSubscribe<TimingRule> ruleAction = new ObservableOnSubscribe<TimingRule>() {

            @Override
            public void subscribe(ObservableEmitter<TimingRule> e) {
                e.onNext(rule);
            }
        };

        Observable.create(ruleAction).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TimingRule>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logError("", e);
            }

            @Override
            public void onNext(TimingRule emittedRule) {
                try {
                    // An smsto: URI with ACTION_SENDTO targets SMS apps, and the sms_body extra
                    // pre-fills the text built by AppUtils.buildMessageContent from the rule.
                    Uri smsUri = Uri.parse("smsto:" + targetPhoneNumber);
                    Intent intent = new Intent("android.intent.action.SENDTO", smsUri);
                    // NEW_TASK is required to start an activity from a receiver context;
                    // MULTIPLE_TASK lets the composer open in a new task each time.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.putExtra("sms_body", AppUtils.buildMessageContent(context, rule));
                    context.startActivity(intent);
                } catch (Exception ex) {
                    LogUtil.logError("", ex);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // These empty defaults only apply to a null intent; otherwise each value is whatever
        // getStringExtra returns, possibly null.
        String ruleId = "";
        String actionType = "";
        String action = "";
        String targetPhoneNumber = "";
        if (intent != null) {
            ruleId = intent.getStringExtra("ruleId");
            action = intent.getStringExtra("action");
            actionType = intent.getStringExtra("actionType");
            targetPhoneNumber = intent.getStringExtra("targetPhoneNumber");
        }

        LogUtil.writeLogSafely(context, "got notif from " + ruleId + "," + action + ",actionType " + actionType);
        // An action other than "ok" (case-insensitive) only cancels the notification, and so does
        // "ok" with an actionType that is neither "sms" nor "call".
        if (!StringUtils.isEmpty(ruleId) && !StringUtils.isEmpty(action) && !StringUtils.isEmpty(actionType)) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.cancel(ruleId.hashCode());
            if (action.equalsIgnoreCase("ok")) {
                if (actionType.equalsIgnoreCase("sms")) {
                    this.handleSmsAction(context, ruleId, targetPhoneNumber);
                } else if (actionType.equalsIgnoreCase("call")) {
                    this.handleCallAction(context, ruleId, targetPhoneNumber);
                }
            }

        }
    }
}
