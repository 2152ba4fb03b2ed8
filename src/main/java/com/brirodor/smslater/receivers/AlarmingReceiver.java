package com.brirodor.smslater.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.ui.timing.AlarmActivity;
import com.brirodor.smslater.utils.AppUtils;

/**
 * Runs a fired timing rule. AlarmReceiver sends "com.brirodor.smslater.BC_ALARMING" with the rule
 * "id" and its alarm "time" through LocalBroadcastManager; App.onCreate registers this receiver
 * there, so it is present whenever AlarmReceiver runs.
 */
public class AlarmingReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.brirodor.smslater.BC_ALARMING";

    private static TimingRuleStore ruleStore = new TimingRuleStore();

    @Override
    public void onReceive(Context context, Intent intent) {
        TimingRule rule = ruleStore.findRule(context, intent.getStringExtra("id"));
        if (rule == null) {
            return;
        }
        // The key of this trigger (TimingRule.getKey), so one alarm is sent once.
        rule.setProp("triggerTime", intent.getStringExtra("time"));
        if (AppUtils.isPlaySoundBeforeRule(context)) {
            AppUtils.playSound(context);
        }
        rule.setNow(context);
        if (rule.getType() == 5) {
            Intent alarm = new Intent(context, AlarmActivity.class);
            alarm.putExtra("com.brirodor.smslater.AlarmActivity.EXTRA_ALARM_ID", rule.getId());
            alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(alarm);
        }
    }
}
