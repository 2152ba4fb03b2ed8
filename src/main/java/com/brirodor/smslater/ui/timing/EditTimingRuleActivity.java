/*
 * Lets the user create or edit one timed rule and save it. The rule's kind comes from the integer
 * "ruleType" intent extra, and an existing rule is chosen by the "ruleId" extra. onCreate builds a
 * TimingRulePresenter, which owns the form, and loads the stored rule into it when one is found;
 * editingRule staying null is what marks the screen as adding. Pickers for contacts, Wx numbers,
 * SIM card and description write back into the presenter. onSaveRule copies the form into a new
 * TimingRule, stores it through the shared TimingRuleStore and schedules its alarm, then runs a
 * chain of once-only notice dialogs before finishing.
 */
package com.brirodor.smslater.ui.timing;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.brirodor.base.utils.StringUtils;
import common.util.CollectionChecker;

import com.google.gson.Gson;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.ui.ChooseContactsActivity;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.PermissionHelper;
import com.brirodor.smslater.App;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.prefs.TimingRuleStore;
import com.brirodor.smslater.ui.vip.EditVIPActivity;
import com.brirodor.smslater.ui.wx.ChooseWxNumbersActivity;
import com.brirodor.smslater.utils.ActivityThemer;
import com.brirodor.smslater.Analytics;
import com.brirodor.smslater.utils.AnalyticsHelper;
import com.brirodor.smslater.utils.AlarmScheduler;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.DeviceAdminRemover;
import com.brirodor.smslater.utils.LicenseUtil;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.RingtoneHelper;
import com.brirodor.smslateren.R;

import java.util.List;

public class EditTimingRuleActivity extends BaseSubActivity {

    /**
     * Created in onCreate before any handler can run. Every form read and write goes through it,
     * so the handlers below rely on onCreate having completed.
     */
    private TimingRulePresenter presenter;

    /**
     * Static, so one store object is shared by all instances of this activity.
     */
    private static TimingRuleStore ruleStore = new TimingRuleStore();

    private String ruleId;
    /**
     * Null while adding a rule; set only when the "ruleId" extra names a rule the store finds.
     * onSaveRule uses it to choose between insert and update, and to copy the id and enabled state
     * into the saved rule.
     */
    private TimingRule editingRule;

    private static Gson gson = new Gson();

    /**
     * The default 3 matches the default read from the intent in onCreate. This value picks the
     * permissions asked, the picker mode, which fields are saved and which notice follows a save.
     */
    private int ruleType = 3;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. data is read without a null check, so the pickers
        // are expected to return an Intent along with RESULT_OK.
        if (resultCode == RESULT_OK) {
            // 8020 is the request code used by onChooseTargetsFromContacts; the chosen contacts
            // replace the targets text in the form.
            if (requestCode == 8020) {
                List<String> contacts = data.getStringArrayListExtra("selected");
                // 反映界面到contacts
                presenter.setTargetsText(ContactUtils.contacts2ListString("", contacts, " ").toString());
            }
            // 微信
            if (requestCode == 2027) {
                // 2027 pairs with onChooseWx. A non-empty list is joined with single spaces, while
                // an empty or missing list clears the targets text.
                List<String> wxNumbers = data.getStringArrayListExtra("selectedWxNumbers");
                if (CollectionChecker.isNotEmpty(wxNumbers)) {
                    // 传回的微信号码/联系人名称
                    presenter.setTargetsText(joinNamesWithSpaces(wxNumbers));
                } else {
                    presenter.setTargetsText("");
                }
            }
        }
    }

    @Override
    protected String[] getRequiredPermissions() {
        // Returns null instead of a list; permissions on this screen are asked per rule type by
        // requestPermissionsForType and requestRulePermissions.
        return null;
    }

    public void onChooseSimCard(View view) {
        // The request is fired and the dialog is built right away, without waiting for the answer.
        // The spinner lists whatever AppUtils.getSubscriptionKeys returns at that moment.
        PermissionHelper.requestPermission(this, Manifest.permission.READ_PHONE_STATE);
        // 取得系统卡
        ArrayAdapter<String> simCardAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, AppUtils.getSubscriptionKeys(this));
        final Spinner spinner = new Spinner(this);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        spinner.setAdapter(simCardAdapter);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.titleChooseSimCard);
        alert.setView(spinner);
        alert.setPositiveButton(R.string.confirm_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The chosen key is only shown in the form here; it reaches the rule when
                        // onSaveRule reads presenter.getSimCard.
                        presenter.setSimCardText((String) spinner.getSelectedItem());
                    }
                });

        alert.setNegativeButton(R.string.confirm_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        alert.create().show();
    }

    /**
     * 编辑规则描述
     *
     * @param view
     */
    public void onEditRuleDesc(View view) {
        final EditText input = new EditText(this);

        new AlertDialog.Builder(this)
                .setTitle(R.string.titleEdit)
                .setMessage(getString(R.string.desc_editName))
                .setView(input)
                .setPositiveButton(R.string.confirm_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String desc = input.getText().toString().trim();
                                // Blank or whitespace-only input is dropped silently: the
                                // description stays as it was and no toast is shown.
                                if (desc.length() > 0) {
                                    presenter.setRuleDesc(desc);
                                    Toast.makeText(getBaseContext(), R.string.editOk, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                .setNegativeButton(R.string.confirm_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
    }

    /**
     * 从通讯录引入
     *
     * @param view
     */
    public void onChooseTargetsFromContacts(View view) {
        Intent intent = new Intent(view.getContext(), ChooseContactsActivity.class);
        // Type 3 opens the picker in multi-select mode and type 2 in single-select mode. Any other
        // type sends no "singleSelectionMode" extra, leaving the picker's own default.
        if (ruleType == 3) {
            // 多选
            intent.putExtra("singleSelectionMode", false);
        } else if (ruleType == 2) {
            // 单选
            intent.putExtra("singleSelectionMode", true);
        }
        // The result comes back through onActivityResult under the same code 8020.
        startActivityForResult(intent, 8020);
    }

    public void onChooseWx(View view) {
        Intent intent = new Intent(getBaseContext(), ChooseWxNumbersActivity.class);

        // 只微信
        intent.putExtra("singleSelectionMode", false);
        // The result is handled in onActivityResult under code 2027.
        startActivityForResult(intent, 2027);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the content view already exists when the
        // base class's onCreate runs.
        setContentView(R.layout.activity_rule_edit);
        super.onCreate(savedInstanceState);

        presenter = new TimingRulePresenter(this);
        ruleType = getIntent().getIntExtra("ruleType", 3);
        // Asks for missing permissions as soon as the screen opens. onSaveRule asks again, this
        // time with feedback on denial, through requestRulePermissions.
        requestPermissionsForType(ruleType);

        presenter.updateSimCardVisibility();
        presenter.bindListeners();
        // The type is set before loadRule, so a loaded rule fills a form that is already shaped
        // for this type.
        presenter.setRuleType(ruleType);

        // 若是编辑
        ruleId = getIntent().getStringExtra("ruleId");
        // A missing or empty id means adding. An id with no stored rule is only logged;
        // editingRule then stays null, so saving inserts a new rule.
        if (StringUtils.isNotEmpty(ruleId)) {
            editingRule = ruleStore.findRule(this, ruleId);
            if (editingRule == null) {
                LogUtil.writeTimedLog("no rule found for id:" + ruleId);
            } else {
                presenter.loadRule(editingRule);
            }
        }
        ActivityThemer.applyTheme(this);
        setTitle(getString(R.string.edit_rule_title));
    }

    // 权限检查相关代码

    /**
     * 仅对比如SMS/电话的协进授权
     *
     * @param type
     */
    private void requestPermissionsForType(int type) {
        // 发SMS权限检查
        if (type == 3) {
            // For type 3, a missing SEND_SMS triggers separate requests for SEND_SMS and
            // READ_PHONE_STATE. This happens only when isProCn or isProEnUtm is true; otherwise
            // nothing is asked.
            if (!PermissionHelper.hasPermission(this, Manifest.permission.SEND_SMS)) {
                if (AppUtils.isProCn(this) || AppUtils.isProEnUtm(this)) {
                    PermissionHelper.requestPermission(this, Manifest.permission.SEND_SMS);
                    PermissionHelper.requestPermission(this, Manifest.permission.READ_PHONE_STATE);
                }
            }
        }

        // 打电话权限
        if (type == 2) {
            String callPermissions[] = {
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE
            };
            // Both call permissions are checked as a set. If either one is missing, both are
            // requested together, with this activity passed as the second argument.
            if (!PermissionHelper.hasPermissions(this, callPermissions)) {
                if (AppUtils.isProCn(this) || AppUtils.isProEnUtm(this)) {
                    PermissionHelper.requestPermissions(this, this,
                            callPermissions);
                }
            }
        }
    }

    /**
     * Runs on every save, before validation, so the prompts appear even when the form is later
     * rejected. Type 3 uses one listener per permission that shows a toast on denial. Type 2 first
     * shows a confirm dialog and requests only when the user picks button 0.
     */
    private void requestRulePermissions() {
        // 发送短信权限
        if (ruleType == 3) {
            if (AppUtils.isProCn(this) || AppUtils.isProEnUtm(this)) {
                PermissionHelper.requestWithListener(this, Manifest.permission.SEND_SMS, new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(EditTimingRuleActivity.this, R.string.need_permission_smssend, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues the request straight away, without showing a rationale screen
                        // of its own.
                        token.continuePermissionRequest();
                    }
                });

                // 读取手机
                PermissionHelper.requestWithListener(this, Manifest.permission.READ_PHONE_STATE, new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(EditTimingRuleActivity.this, R.string.need_permission_readphonestate, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                });
            }
        }

        // 打电话权限
        if (ruleType == 2) {
            String callPermissions[] = {
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE
            };

            // 电话权限
            if (AppUtils.isProCn(this) || AppUtils.isProEnUtm(this)) {
                // Unlike the type 3 path, the type 2 path checks first, so no dialog appears when
                // both call permissions are already granted.
                if (!PermissionHelper.hasPermissions(this, callPermissions)) {
                    ConfirmDialogs.showConfirm(this,
                            R.string.confirm_title, R.string.need_permission_call,
                            new ConfirmDialogs.DialogCallback() {
                                @Override
                                public void onResult(int which) {
                                    if (which == 0) {
                                        PermissionHelper.requestPermissions(EditTimingRuleActivity.this, EditTimingRuleActivity.this,
                                                callPermissions);
                                    }
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * 检查权限
     *
     * @param report
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        super.onPermissionsChecked(report);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        super.onPermissionRationaleShouldBeShown(permissions, token);
    }

    // 权限检查相关代码

    // 加入或更新规则
    public void onSaveRule(View view) {
        // Unlicensed users are capped at one stored rule. Adding with a count of 1 is blocked (1
        // >= 1), but editing with a count of 1 passes (1 > 1 is false), so the single free rule
        // stays editable. When blocked, the VIP dialog is shown and nothing is saved.
        if (!LicenseUtil.isLicenseValid(this)) {
            // 新增的情况
            if (editingRule == null) {
                if (ruleStore.count(this) >= 1) {
                    showActivateVipDialog();
                    return;
                }
                // update的情况
            } else {
                if (ruleStore.count(this) > 1) {
                    showActivateVipDialog();
                    return;
                }
            }
        }

        // 请求权限
        requestRulePermissions();

        StringBuffer error = new StringBuffer();
        // 输入校验
        if (!presenter.validate(error)) {
            Toast.makeText(this, error.toString(), Toast.LENGTH_LONG).show();
        } else {
            // 输入和并
            String ruleDesc = presenter.getRuleDesc();
            String ruleContent = presenter.getRuleContent();

            // A fresh object is always built, even when editing. Only the id and the enabled state
            // are copied from editingRule further down, so any field not set here is not carried
            // over from the stored rule.
            final TimingRule rule = new TimingRule();

            String startDate = presenter.getStartDateCompact();
            rule.setStartDate(startDate);

            boolean hourlyChecked = presenter.isHourlyChecked();
            boolean minlyChecked = presenter.isMinlyChecked();
            int repeatHours = presenter.getRepeatHours();
            int repeatMins = presenter.getRepeatMins();
            rule.setHourly(hourlyChecked);
            rule.setHours(repeatHours);
            rule.setMinly(minlyChecked);
            rule.setMins(repeatMins);
            rule.setSeconds(presenter.getRepeatSeconds());

            // 必须付费点位校验
            if (minlyChecked && (ruleType == 6
                    || ruleType == 8
                    || ruleType == 4
            )) {
                if (!LicenseUtil.isLicenseValid(this)) {
                    ConfirmDialogs.showConfirm(this, R.string.confirm_title,
                            R.string.confirm_repeatbymin_rule,
                            new ConfirmDialogs.DialogCallback() {
                                @Override
                                public void onResult(int which) {
                                }
                            });
                    return;
                }
            }

            //每天选择
            boolean dailyChecked = presenter.isDailyChecked();

            //周选择
            boolean isWeekly = presenter.isWeeklyChecked();
            String dayOfWeekCodes = null;
            rule.setWeekly(isWeekly);
            // A day list is stored only when its box is checked, so an unchecked period keeps
            // whatever a new TimingRule holds.
            if (isWeekly) {
                dayOfWeekCodes = presenter.getWeekText();
                rule.setWeekListJson(dayOfWeekCodes);
            }

            //月选择
            boolean isMonthly = presenter.isMonthlyChecked();
            rule.setMonthly(isMonthly);
            String dayOfMonthCodes = null;
            if (isMonthly) {
                dayOfMonthCodes = presenter.getMonthText();
                rule.setMonthListJson(dayOfMonthCodes);
            }

            //年份选择
            boolean isYearly = presenter.isYearlyChecked();
            rule.setYearly(isYearly);
            String dayOfYearCodes = null;
            if (isYearly) {
                dayOfYearCodes = presenter.getYearText();
                rule.setYearDaysRangeJson(dayOfYearCodes);
            }

            boolean whenMuted = presenter.isWhenMuted();
            boolean whenCharging = presenter.isWhenCharging();
            boolean whenBattery = presenter.isWhenVibrate();
            boolean bySimCardChecked = presenter.isBySimCardChecked();

            String simCord = presenter.getSimCard();
            String startDateCompact = presenter.getStartDateCompact();
            String startTimeCompact = presenter.getStartTimeCompact();
            String startSeconds = presenter.getStartSeconds();

            // The name and the description both take the presenter's description text.
            rule.setName(ruleDesc);
            rule.setDescription(ruleDesc);
            rule.setCreateTime(System.currentTimeMillis());

            // Types 3, 4, 8 and 6 store message content and targets. Type 2 stores targets only.
            // Type 5 stores ring and vibrate flags instead of targets.
            if (ruleType == 3
                    || ruleType == 4
                    || ruleType == 8
                    || ruleType == 6
            ) {
                rule.setContent(ruleContent);
                String targetsArrString = presenter.getTargets(rule.getType());
                rule.setSendTargetListJson(targetsArrString);
            } else if (ruleType == 2) {
                String targetsArrString = presenter.getTargets(rule.getType());
                rule.setSendTargetListJson(targetsArrString);
            } else if (ruleType == 5) {
                rule.setRing(presenter.isRingChecked());
                rule.setVibrate(presenter.isVibrateChecked());
            }

            // For type 6, the email targets replace the targets set just above, and the email
            // title is added.
            if (ruleType == 6) {
                rule.setEmailTitle(presenter.getEmailTitle());
                String targetsArrString = presenter.getEmailTargets();
                rule.setSendTargetListJson(targetsArrString);
            }

            rule.setWhenSilence(whenMuted);
            rule.setWhenCharging(whenCharging);
            rule.setWhenVibrate(whenBattery);
            rule.setAddSuffixDate(presenter.isSuffixDateChecked());
            rule.setAddSuffixDateTime(presenter.isSuffixDateTimeChecked());
            rule.setAddPrefixContactName(presenter.isPrefixContactChecked());

            rule.setStartDate(startDateCompact);
            rule.setStartTime(startTimeCompact);
            rule.setStartSeconds(startSeconds);

            rule.setBySimCard(bySimCardChecked);
            rule.setFrom(presenter.getFrom());
            rule.setSimCard(simCord);

            rule.setEndDate(presenter.getEndDateCompact());
            rule.setEndTime(presenter.getRepeatTimeEnd());
            rule.setEndSeconds(presenter.getEndSeconds());

            rule.setNotifyAfterTrigger(presenter.isNotifyChecked());
            rule.setDaily(dailyChecked);
            rule.setWeekly(isWeekly);
            if (isWeekly)
                rule.setWeekListJson(dayOfWeekCodes);
            rule.setMonthly(isMonthly);
            if (isMonthly)
                rule.setMonthListJson(dayOfMonthCodes);
            rule.setYearly(isYearly);
            if (isYearly)
                rule.setYearDaysRangeJson(dayOfYearCodes);

            // The saved type always comes from this screen's ruleType, not from editingRule.
            rule.setType(ruleType);

            // 加入新规则的情况。新规则默认启用的
            if (editingRule == null) {
                rule.setEnable(true);
                if (rule.isExecutable(this))
                    saveNewRule(rule);
                else
                    ConfirmDialogs.showConfirm(this,
                            R.string.confirm_title, R.string.rule_not_executable,
                            new ConfirmDialogs.DialogCallback() {
                                @Override
                                public void onResult(int which) {
                                    if (which == 0) {
                                        saveNewRule(rule);
                                    }
                                }
                            });
            } else {
                rule.setId(editingRule.getId());
                rule.setEnable(editingRule.isEnable());
                // 编辑的情况下，如果是已经启用的，需要通过提示
                if (!rule.isEnable() || rule.isExecutable(this))
                    updateExistingRule(rule);
                else
                    ConfirmDialogs.showConfirm(this,
                            R.string.confirm_title, R.string.rule_not_executable,
                            new ConfirmDialogs.DialogCallback() {
                                @Override
                                public void onResult(int which) {
                                    if (which == 0) {
                                        updateExistingRule(rule);
                                    }
                                }
                            });
            }
        }
    }

    private void saveNewRule(TimingRule rule) {

        // On a conflict, a message is shown and the method returns before anything is stored,
        // logged or scheduled.
        if (hasConflict(rule)) return;

        // 加到系统里
        ruleStore.insert(this, rule);

        // 分析用参数
        AnalyticsHelper.putRuleProperties("saveRule", rule);

        // 设备这个规则
        scheduleRule(rule);

        // 发出一个时间事件
        Analytics.logEvent(this,
                "ruleAdded", "ruleType", String.valueOf(rule.getType()));

        // Each branch reaches finishIfPermitted(true) once its notice, if any, is dismissed. Types
        // without a branch of their own go there directly.
        if (ruleType == 5) {
            confirmRingRule();
        } else if (ruleType == 9) {
            confirmLockRule();
        } else if (ruleType == 3) {
            finishAfterAdd(rule);
        } else if (ruleType == 2) {
            confirmCallRule();
        } else if (ruleType == 6) {
            confirmEmailRule();
        } else
            finishIfPermitted(true);
    }

    private void updateExistingRule(TimingRule rule) {

        // The same conflict check as for new rules; a clash leaves the stored rule and its alarm
        // as they were.
        if (hasConflict(rule)) return;

        // 更新时，应直接同步store的内容
        ruleStore.update(this, rule);

        // Edits go through cancelAndSet with the App instance, while new rules use set in
        // scheduleRule.
        rescheduleRule(rule);

        Toast.makeText(this, R.string.update_rule_ok,
                Toast.LENGTH_LONG).show();

        // 发出一个时间事件
        Analytics.logEvent(this,
                "ruleUpdated", "ruleType", String.valueOf(rule.getType()));

        // Passing false makes both branches of finishIfPermitted finish straight away, so an edit
        // never shows the back-permission notice.
        finishIfPermitted(false);
    }

    /**
     * The one caller passes a list only after CollectionChecker.isNotEmpty has checked it. A
     * single entry is returned as it is. For ["a", "b"], the loop builds "a b " and the substring
     * drops the trailing space, giving "a b".
     */
    private String joinNamesWithSpaces(List<String> wxNumbers) {
        if (wxNumbers == null) return null;

        if (wxNumbers.size() == 1) {
            return wxNumbers.get(0);
        }

        StringBuffer joined = new StringBuffer();
        for (String wxnumber : wxNumbers) {
            joined.append(wxnumber + " ");
        }
        return joined.toString().substring(0, joined.length() - 1);
    }

    private void showActivateVipDialog() {
        // Button 0 opens EditVIPActivity with a slide animation; any other button only closes the
        // dialog. In both cases the caller has already returned without saving.
        ConfirmDialogs.showConfirm(this,
                R.string.confirm_title, R.string.confirm_activate,
                new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            {
                                Intent intent = new Intent(EditTimingRuleActivity.this, EditVIPActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                            }
                        }
                    }
                });
    }

    private void scheduleRule(TimingRule rule) {
        AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // set it
        rule.set(this, am);
    }

    private void rescheduleRule(TimingRule rule) {
        AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // set it
        rule.cancelAndSet((App) getApplication(), this, am);
    }

    /**
     * Shown only when isProEn is true and the call notice has not been marked yet. Any button
     * marks it and then finishes, so the notice does not return once the flag is set.
     */
    private void confirmCallRule() {

        if (AppUtils.isProEn(this)
                && !AppUtils.isCallTypeAlerted(this)) {
            ConfirmDialogs.showConfirm(this,
                    R.string.confirm_title, R.string.confirm_callrule,
                    new ConfirmDialogs.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            AppUtils.markCallTypeAlerted(EditTimingRuleActivity.this);
                            finishIfPermitted(true);
                        }
                    });
        } else {
            finishIfPermitted(true);
        }
    }

    /**
     * 确认铃声/震动、语音等信息
     */
    private void confirmRingRule() {
        // 还没有警告过的
        if (!AppUtils.isRingTypeAlerted(this)) {
            ConfirmDialogs.showConfirm(this,
                    R.string.confirm_title, R.string.confirm_ringrule,
                    new ConfirmDialogs.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            AppUtils.markRingTypeAlerted(EditTimingRuleActivity.this);
                            finishIfPermitted(true);
                        }
                    });
        } else {
            finishIfPermitted(true);
        }
    }

    /**
     * 确认邮件信息
     */
    private void confirmEmailRule() {
        // 还没有警告过的
        if (!AppUtils.isEmailTypeAlerted(this)) {
            ConfirmDialogs.showConfirm(this,
                    R.string.confirm_title, R.string.confirm_emailrule,
                    new ConfirmDialogs.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            AppUtils.markEmailTypeAlerted(EditTimingRuleActivity.this);
                            finishIfPermitted(true);
                        }
                    });
        } else {
            finishIfPermitted(true);
        }
    }

    private void confirmLockRule() {
        // 还没有警告过的

        if (!AppUtils.isLockTypeAlerted(this)) {
            ConfirmDialogs.showConfirm(this,
                    R.string.confirm_title, R.string.confirm_lockrule,
                    new ConfirmDialogs.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            AppUtils.markLockTypeAlerted(EditTimingRuleActivity.this);
                            DeviceAdminRemover.start(EditTimingRuleActivity.this);
                            finishIfPermitted(true);
                        }
                    });
        } else {
            finishIfPermitted(true);
        }
    }

    /**
     * Used for type 3 after saving; it finishes through the path that may show the back-permission
     * notice.
     */
    private void finishAfterAdd(TimingRule rule) {
        finishIfPermitted(true);
    }

    /**
     * Finishes at once when the back-permission notice was already shown. Otherwise, with
     * checkBackPerms true the notice is shown, and any button marks it and finishes. With false,
     * the activity finishes without marking, so the notice can still appear after a later add.
     */
    private void finishIfPermitted(boolean checkBackPerms) {
        if (AppUtils.isBackPermAlerted(this)) {
            finish();
        } else {
            if (checkBackPerms) {
                ConfirmDialogs.showConfirm(this,
                        R.string.confirm_title, R.string.confirm_backperm,
                        new ConfirmDialogs.DialogCallback() {
                            @Override
                            public void onResult(int which) {
                                AppUtils.markBackPermAlerted(EditTimingRuleActivity.this);
                                finish();
                            }
                        });
            } else {
                finish();
            }
        }
    }

    /*
     * 检查规则可能的冲突
     */
    private boolean hasConflict(TimingRule rule) {
        // AlarmScheduler.findRule returns a stored rule that clashes with this one, or null. On a
        // clash, the user sees the other rule's name, the dialog's button does nothing more, and
        // returning true keeps the activity open with the form intact.
        TimingRule conflictRule = AlarmScheduler.findRule(this, rule);
        if (conflictRule != null) {
            // 发出一个警告
            ConfirmDialogs.showMessage(this,
                    getString(R.string.confirm_title),
                    String.format(getString(R.string.confirm_conflict), conflictRule.getName()),
                    new ConfirmDialogs.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                        }
                    });
            return true;
        } else
            return false;
    }

    public void onTestRing(View view) {
        // 用rule的联系声音
        TimingRule rule = new TimingRule();
        rule.setRing(true);
        RingtoneHelper.playRingtone(this, rule);
    }

    /**
     * Stops the preview started by onTestRing.
     */
    public void onTestRingStop(View view) {
        RingtoneHelper.stopRingtone(this);
    }

}
