/*
 * Backs a ListView of timing rules read from a TimingRuleStore, filling one TimingRuleDetailView
 * row per rule. A tap on a row opens the editor, while a long press or the manage button opens a
 * context menu. Delete and enable/disable go through showConfirmDialog, whose OK button hands the
 * same action code to performDialogAction. Run-now goes through confirmNow. Deletion runs the
 * rule's cleanup on an IO thread, then drops the rule from the list and the store and refreshes
 * the list on the main thread. removeRule, toggleEnable and reloadRules each change both the
 * in-memory list and the store, or reread the store, to keep them in step.
 */
package com.brirodor.smslater.ui.timing;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.smslater.Analytics;
import com.brirodor.smslater.App;
import com.brirodor.smslater.dialogs.ThemedDialog;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.utils.AnalyticsHelper;
import com.brirodor.smslater.utils.BroadcastSender;
import com.brirodor.smslater.utils.DateUtils;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslateren.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimingRuleAdapter extends BaseAdapter {
    final static java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    // 任务列表
    private List<TimingRule> rules = null;
    // 任务数据处理
    private static TimingRuleStore ruleStore = new TimingRuleStore();
    /**
     * Used for strings, dialogs, store access and starting the editor; setActivity can swap it
     * after construction.
     */
    private Activity activity = null;
    /**
     * Static, so it is shared by every adapter instance and reassigned by each constructor.
     */
    private static LayoutInflater inflater = null;
    /**
     * These three fields point at the dialog built by the most recent initContextMenu call.
     */
    ListView ruleContextMenuList;
    Dialog contextMenuDialog;
    ArrayAdapter<String> contextMenuAdapter;
    private ArrayList<String> contextMenuItems;

    public TimingRuleAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (contextMenuItems == null) {
            contextMenuItems = new ArrayList<>();
            // The order of these five labels defines the positions handleContextMenuClick switches
            // on: 0 edit, 1 delete, 2 enable/disable, 3 run now, 4 cancel. Cancel falls to the
            // default branch, so it only closes the menu.
            contextMenuItems.add(activity.getString(R.string.settings_contextmenu_edit));
            contextMenuItems.add(activity.getString(R.string.settings_contextmenu_delete));
            contextMenuItems.add(activity.getString(R.string.settings_contextmenu_disable));
            contextMenuItems.add(activity.getString(R.string.settings_contextmenu_now));
            contextMenuItems.add(activity.getString(R.string.settings_contextmenu_cancel));
        }
        // The list may be null, as the log line and getCount allow. getCount then reports zero
        // rows, so getView is never asked for one.
        rules = ruleStore.listAll(activity);
        LogUtil.writeTimedLog("got rules " + (rules == null ? 0 : rules.size()));
    }

    /**
     * The success toast shows whenever setNow returns without throwing.
     */
    private void runNow(final TimingRule rule) {
        rule.setNow(activity);
        Toast.makeText(activity, R.string.exec_now_ok,
                Toast.LENGTH_LONG).show();

    }

    /**
     * The rule's onRemoved hook runs before it leaves the list and the store, which onNext does
     * on the main thread, as the list is the UI's. Always returns TRUE, so onNext fires whenever
     * no exception occurs.
     */
    private Boolean removeRuleWithCleanup(final TimingRule rule) {
        rule.onRemoved(activity);
        return Boolean.TRUE;
    }

    // cleans the rule up off the main thread, then removes it and refreshes on the main thread
    private void deleteRuleInBackground(final TimingRule rule) {
        // create emits a single onNext and no onComplete. subscribeOn moves rule.onRemoved onto
        // the IO scheduler, and observeOn delivers the result on the main thread. An exception
        // thrown inside subscribe reaches onError instead.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                emitter.onNext(removeRuleWithCleanup(rule));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Runs after the cleanup finished; the removal comes before the refresh,
                        // so it no longer shows the rule. The broadcast tells other components
                        // the rule set changed.
                        removeRule(rule);
                        notifyDataSetChanged();
                        BroadcastSender.send(activity, "com.example.relay.RULES_CHANGED");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when the cleanup throws. removeRule runs only in onNext, so the
                        // rule then stays in both the list and the store.
                        LogUtil.logError("", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds a new dialog with an empty adapter on every call. showRuleContextMenu calls it before
     * each display, so stale menus are not reused.
     */
    private void initContextMenu() {
        contextMenuDialog = new ThemedDialog(activity);
        contextMenuDialog.setContentView(R.layout.rule_context_dialog);
        ruleContextMenuList = contextMenuDialog
                .findViewById(R.id.lvRuleContextMenu);
        contextMenuAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, android.R.id.text1);
        ruleContextMenuList.setAdapter(contextMenuAdapter);

        contextMenuDialog.setCancelable(true);
        contextMenuDialog.setTitle(R.string.rule_contextmenu_header);
    }

    /**
     * position is the index of the tapped label in contextMenuItems. A null rule is ignored.
     */
    private void handleContextMenuClick(final TimingRule rule, int position) {
        if (rule == null) {
            return;
        }
        switch (position) {
            case 0: {
                // edit
                AnalyticsHelper.putProperty("clickRuleContextMenu", "edit");
                openEditor(rule);
                break;
            }
            case 1: {
                // delete
                AnalyticsHelper.putProperty("clickRuleContextMenu", "delete");
                // Action codes 1 and 2 are read by showConfirmDialog for the message and by
                // performDialogAction for the effect.
                showConfirmDialog(1, rule);
                break;
            }
            case 2: {
                // enable/disable
                AnalyticsHelper.putProperty("clickRuleContextMenu", "enable/disable");
                showConfirmDialog(2,
                        rule);
                break;
            }
            case 3: {
                AnalyticsHelper.putProperty("clickRuleContextMenu", "now");
                // Run-now has its own confirmation through ConfirmDialogs, not showConfirmDialog.
                confirmNow(3, rule);
                break;
            }
            default:
                break;
        }
    }

    /**
     * type is not read. The rule runs only when the callback reports button 0.
     */
    private void confirmNow(final int type, final TimingRule rule) {
        ConfirmDialogs.showConfirm(activity, R.string.confirm_title,
                R.string.confirm_now, new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int whichButton) {
                        if (whichButton == 0) {
                            runNow(rule);
                        }
                    }
                });
    }

    /**
     * With a null rule the menu opens empty, and handleContextMenuClick would ignore any click
     * anyway.
     */
    private void showRuleContextMenu(final TimingRule rule) {
        initContextMenu();
        contextMenuAdapter.clear();
        if (rule != null) {
            for (String item : contextMenuItems) {
                contextMenuAdapter.add(item);
            }
        }

        // The listener captures this rule, so each display acts on the row that opened it. The
        // menu is dismissed after the choice is handled.
        ruleContextMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                handleContextMenuClick(rule, position);
                contextMenuDialog.dismiss();
            }
        });
        // If the dialog cannot be shown, the user gets a short error toast instead of a crash.
        try{
            contextMenuDialog.show();
        } catch (final Exception e) {
            Toast.makeText(activity, R.string.alert_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * List.remove matches by equals. Callers must call notifyDataSetChanged themselves, as
     * deleteRuleInBackground does.
     */
    public void removeRule(TimingRule rule) {
        rules.remove(rule);
        ruleStore.delete(activity, rule);
    }

    @Override
    public int getCount() {
        return rules == null ? 0 : rules.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the rule; getRule gives the rule.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // A recycled row keeps its old text and listeners. The code below overwrites them for a
        // non-null rule.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.rule_list_item3, null);
        }

        TimingRuleDetailView ruleDetailView = rowView
                .findViewById(R.id.rdv);
        final TextView ruleDesc = ruleDetailView.getTvRuleDesc();

        final TextView ruleSmsInfo = ruleDetailView.getTvRuleReplyContent();
        final TextView ruleOtherInfo = ruleDetailView
                .getTvRuleOtherInfoContent();
        final TextView ruleNext = ruleDetailView.getTvRuleNextContent();

        final TextView tvRuleImageText = ruleDetailView.getTvRuleImageText();
        final TextView btnManage = ruleDetailView.getBtnManage();
        final TextView btnDel = ruleDetailView.getBtnDel();
        final TextView btnNow = ruleDetailView.getBtnNow();

        // A null entry skips all binding, and only the enabled-style branch below applies.
        final TimingRule rule = rules.get(position);
        if (rule != null) {
            // Text and listeners are set only when both info views exist in the inflated layout.
            if (ruleSmsInfo != null && ruleOtherInfo != null) {
                // image
                tvRuleImageText.setText(rule.getRuleTypeString(activity
                        .getBaseContext()));
                // title
                ruleDesc.setText(rule.getDescription());
                // sms
                ruleSmsInfo.setText(rule.getSmsTargetAndContentInfo(activity));
                // other
                ruleOtherInfo.setText(rule.getOtherInfo(activity));
                // next
                try {
                    // A null result means no upcoming run and is shown in red. A ParseException
                    // from getNext shows an unknown-error text instead.
                    Calendar nextTime = rule.getNext(activity);
                    if (nextTime != null) {
                        // 发送短信下一次启动时间描述
                        ruleNext.setText(DateUtils.formatDateTime(nextTime
                                .getTimeInMillis()));
                        ruleNext.setTextColor(Color.BLACK);
                    } else {
                        ruleNext.setText(R.string.no_next_time);
                        ruleNext.setTextColor(Color.RED);
                    }
                } catch (ParseException e) {
                    ruleNext.setText(R.string.unknow_error);
                }

                // Errors from starting the editor are logged rather than crashing the list.
                ruleDetailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                        openEditor(rule);
                        } catch (final Exception e) {
                            LogUtil.logError("", e);
                        }
                    }
                });
                // Returning true consumes the long press, so no click fires after it.
                ruleDetailView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showRuleContextMenu(rule);
                        Analytics.logEvent("smsout long click");
                        return true;
                    }
                });

                btnManage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showRuleContextMenu(rule);
                    }
                });

                btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Action code 1 asks to confirm deletion.
                        showConfirmDialog(
                                1, rule);
                    }
                });

                btnNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Code 3 is passed along but not read by confirmNow.
                        confirmNow(3,
                                rule);
                    }
                });

            }
        }

        // A disabled rule replaces the type label set above with a red disabled text and a pause
        // icon. Enabled rows get the black text and settings icon back, which a recycled row
        // needs.
        if ((rule != null) && (!rule.isEnable())) {
            tvRuleImageText.setText(activity.getString(R.string.rule_disabled));
            tvRuleImageText.setTextColor(Color.RED);
            ruleDetailView.setIvTitleImageResId(R.drawable.ic_pause);
        } else {
            ruleDetailView.setIvTitleImageResId(R.drawable.ic_action_settings);
            tvRuleImageText.setTextColor(Color.BLACK);
        }

        return rowView;
    }

    /**
     * The rule is flipped, the list refreshed, then the store updated. Alarm scheduling is left to
     * performDialogAction.
     */
    public void toggleEnable(TimingRule rule) {
        rule.setEnable(!rule.isEnable());
        notifyDataSetChanged();
        ruleStore.update(activity, rule);
    }

    protected void performDialogAction(int actionCode, TimingRule rule) {
        Toast myToast = null;
        // Code 1 deletes, 2 toggles and 3 opens the editor. Any other code returns before myToast
        // is used, so show is never called on null.
        switch (actionCode) {
            case 1: {
                // delete rule
                deleteRuleInBackground(rule);
                myToast = Toast.makeText(activity, R.string.delete_rule_ok,
                        Toast.LENGTH_LONG);
                break;
            }
            case 2: {
                toggleEnable(rule);

                AlarmManager am = (AlarmManager) (activity
                        .getSystemService(Context.ALARM_SERVICE));

                // After toggleEnable, isEnable already holds the new state. A newly enabled rule
                // is rescheduled through AlarmManager. A newly disabled one gets the same
                // onRemoved cleanup as a deletion but stays in the store.
                if (rule.isEnable()){
                    rule.cancelAndSet((App)activity.getApplication(), activity, am);
                } else {
                    rule.onRemoved(activity);
                }

                myToast = Toast.makeText(activity,
                        R.string.disableEnable_rule_ok, Toast.LENGTH_LONG);
                break;
            }
            case 3: {
                // edit rule
                openEditor(rule);
                myToast = Toast.makeText(activity,
                        R.string.disableEnable_rule_ok, Toast.LENGTH_LONG);
                break;
            }
            default:
                return;
        }
        myToast.show();
    }

    /**
     * The editor gets the rule's id and type as extras, so rule must not be null.
     */
    public void openEditor(TimingRule rule) {
        Intent editIntent = new Intent(activity,
                EditTimingRuleActivity.class);
        editIntent.putExtra("ruleId", rule.getId());
        editIntent.putExtra("ruleType", rule.getType());
        activity.startActivity(editIntent);
    }

    /**
     * position must be within the list. A null list yields null.
     */
    public TimingRule getRule(int position) {
        return rules == null ? null : rules.get(position);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The dialog cannot be cancelled, so only OK or Cancel closes it. Code 1 shows the delete
     * message and code 2 the disable or enable message for the rule's current state; other codes
     * show no message. OK calls performDialogAction with the same code and rule.
     */
    public void showConfirmDialog(final int actionCode, final TimingRule rule) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();

        dialog.setCancelable(false);
        switch (actionCode) {
            case 1: {
                dialog.setMessage(activity
                        .getString(R.string.confirm_rule_delete)
                        + "--" + rule.getDescription());
                break;
            }
            case 2: {
                dialog.setMessage((rule.isEnable() ? activity
                        .getString(R.string.confirm_rule_disable) : activity
                        .getString(R.string.confirm_rule_enable))
                        + "--" + rule.getDescription());
                break;
            }
            case 3:
                break;
            default:
                break;
        }
        dialog.setTitle(R.string.rules_confirm_dialog_title);

        dialog.setButton(activity.getString(R.string.confirm_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("smslater", "you confirm ok");
                        performDialogAction(actionCode, rule);
                        dialog.dismiss();
                    }
                });
        dialog.setButton2(activity.getString(R.string.confirm_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("smslater", "you confirm cancel");
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /**
     * Replaces the in-memory list with a fresh read from the store, dropping unsaved changes, then
     * redraws.
     */
    public void reloadRules() {
        rules = ruleStore.listAll(activity.getBaseContext());
        notifyDataSetChanged();
    }
}
