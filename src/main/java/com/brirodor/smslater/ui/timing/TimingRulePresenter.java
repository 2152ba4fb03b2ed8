/*
 * Drives the timing-rule edit screen for EditTimingRuleActivity by reading, defaulting, showing
 * and checking the views that ButterKnife binds in the constructor. setRuleType stores a numeric
 * rule type, resets the description and shows or hides sections for that type. bindListeners fills
 * empty date, time and repeat fields with defaults and wires the click and check listeners.
 * loadRule copies a stored TimingRule into the views, and validate and the getters read them back,
 * turning displayed yyyy-MM-dd and HH:mm text into compact yyyyMMdd and HHmm strings. The six
 * repeat check boxes act as one choice through setTimeConditions, and expandStates records which
 * foldable panels the user has opened.
 */
package com.brirodor.smslater.ui.timing;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.utils.PermissionHelper;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.domain.TimingRule;
import com.brirodor.smslater.ui.misc.DatePickerBottomDialogFragment;
import com.brirodor.smslater.ui.misc.EditHelpActivity;
import com.brirodor.smslater.ui.misc.TimePickerBottomDialogFragment;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.DateUtils;
import com.brirodor.smslater.utils.EmailUtils;
import com.brirodor.smslater.utils.LicenseUtil;
import com.brirodor.smslater.utils.TemplateUtil;
import com.brirodor.smslateren.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 职责：管理定时规则编辑页的 UI 交互逻辑。
 * - 统一管理：日期/时间选择、规则类型切换、时间条件联动、展开/折叠、联系人选择等。
 */
public class TimingRulePresenter {

    /** 持有 Activity 引用，用于访问 View、Fragment、启动 Activity 等 */
    private final EditTimingRuleActivity activity;

    /** 记录各折叠面板的展开/收起状态：key=控件标识，value=是否展开 */
    private Map<String, Boolean> expandStates = new HashMap<>();

    /** 是否已通过 [loadRule] 回填过旧数据 */
    private boolean ruleLoaded = false;

    // ==================== Butter Knife 注入的 View ====================

    @BindView(R.id.rlFrom)
    RelativeLayout rlFrom;
    /**
     * Shows the rule name. refreshRuleDesc sets a generated title, and setRuleDesc or loadRule
     * replace it; validate rejects an empty value and getRuleDesc returns it trimmed.
     */
    @BindView(R.id.tvRuleDesc)
    TextView tvRuleDesc;
    @BindView(R.id.tvRuleTargets)
    TextView tvRuleTargets;
    /**
     * Hidden by the call, dynamic and ring layouts together with etRuleContent.
     */
    @BindView(R.id.tvRuleActions)
    TextView tvRuleActions;
    /** 短信内容编辑框 */
    @BindView(R.id.etRuleContent)
    EditText etRuleContent;
    /**
     * Read by getFrom, and validate requires it to be non-empty for rule type 4; its row rlFrom is
     * shown by applyWxLayout and hidden by the email and wzbot layouts.
     */
    @BindView(R.id.etRuleFrom)
    EditText etRuleFrom;
    /** 短信接收号码/名字/TG用户名输入框 */
    @BindView(R.id.etSMSTargets)
    EditText etTargets;
    /**
     * Opened and closed only by the tvShowDynamic click handler, which keeps its state in
     * expandStates under the key "rlDynamicContent".
     */
    @BindView(R.id.rlDynamicContent)
    RelativeLayout rlDynamicContent;
    /**
     * Row holding etTargets; hidden by the email, dynamic and ring layouts, in which targets come
     * from elsewhere or are not needed.
     */
    @BindView(R.id.rlSMSTargets)
    RelativeLayout rlSMSTargets;
    @BindView(R.id.btnHelpWx)
    TextView btnHelpWx;
    @BindView(R.id.btnHelpWzbot)
    TextView btnHelpWzbot;
    @BindView(R.id.tvHelpContactTargets)
    TextView tvHelpContactTargets;
    /**
     * Its check listener is installed by setRuleType, not by bindListeners, and asks for
     * contact-reading permission whenever the box becomes checked.
     */
    @BindView(R.id.cbOtherCondsPrefixContactName)
    CheckBox cbOtherCondsPrefixContactName;
    @BindView(R.id.btnHelpDynamicContent)
    TextView btnHelpDynamicContent;
    @BindView(R.id.btnChooseTargetsFromContacts)
    TextView btnChooseTargetsFromContacts;
    @BindView(R.id.btnInsertDynamicTemplate)
    TextView btnInsertDynamicTemplate;
    @BindView(R.id.btnTestDynamicContent)
    TextView btnTestDynamicContent;
    @BindView(R.id.tvShowDynamic)
    TextView tvShowDynamic;
    /**
     * One of six repeat boxes (minute, hour, day, week, month, year); each one's listener calls
     * setTimeConditions, which leaves only that box checked.
     */
    @BindView(R.id.cbTimeCondsByMin)
    CheckBox cbTimeCondsByMin;
    @BindView(R.id.cbTimeCondsByHour)
    CheckBox cbTimeCondsByHour;
    @BindView(R.id.cbOtherCondsSuffixDateAndTime)
    CheckBox cbOtherCondsSuffixDateAndTime;
    @BindView(R.id.cbOtherCondsSuffixDate)
    CheckBox cbOtherCondsSuffixDate;
    @BindView(R.id.cbOtherCondsWhenVibrate)
    CheckBox cbOtherCondsWhenVibrate;

    /**
     * 日期/时间格式化器：
     * - dateFormat ：显示格式 yyyy-MM-dd（如 2024-01-01）
     * - timeFormat ：显示格式 HH:mm（如 14:30）
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Used only by setStartDateTimeOffset, and format with the device's default locale and time
     * zone, as SimpleDateFormat does when none is given.
     */
    static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /** SIM 卡选择复选框 */
    @BindView(R.id.cbBySimCard)
    CheckBox cbBySimCard;
    /** SIM 卡序号输入框 */
    @BindView(R.id.etBySimCard)
    EditText etBySimCard;
    /** SIM 卡选择行布局 */
    @BindView(R.id.rlBySimCard)
    RelativeLayout rlBySimCard;

    /** 当前规则类型 */
    private int ruleType;
    /** 快捷时间选择分组（快捷单选按钮组） */
    @BindView(R.id.rg_choose_quick_time)
    RadioGroup rgQuickTime;
    /**
     * Holds yyyy-MM-dd text; getStartDateCompact turns it into yyyyMMdd, and validate rejects it
     * when empty.
     */
    @BindView(R.id.etStartDate)
    EditText etStartDate;
    @BindView(R.id.etStartTime)
    EditText etStartTime;
    /**
     * Seconds part of the start time, kept apart from the HH:mm field; validate accepts only whole
     * numbers from 0 to 59.
     */
    @BindView(R.id.etStartTimeSeconds)
    EditText etStartTimeSeconds;
    /**
     * Hour interval shown in rlHour; getRepeatHours reads it and falls back to 1 when it is empty.
     */
    @BindView(R.id.etRepeatHour)
    EditText etRepeatHour;
    @BindView(R.id.etRepeatMin)
    EditText etRepeatMin;
    /**
     * Seconds used with the minute repeat; validate checks it for 0 to 59 only while the minute
     * box is checked.
     */
    @BindView(R.id.etMinSeconds)
    EditText etMinSeconds;
    /**
     * Used in place of etTargets for rule type 6, in getTargets, loadRule and validate.
     */
    @BindView(R.id.etEmailTargets)
    EditText etEmailTargets;
    @BindView(R.id.etEmailTitle)
    EditText etEmailTitle;
    /**
     * Must be non-empty while any repeat box is checked; ensureEndDate fills it when a repeat box
     * is checked and the field is empty.
     */
    @BindView(R.id.etEndDate)
    EditText etEndDate;
    @BindView(R.id.etEndTime)
    EditText etEndTime;
    @BindView(R.id.etEndTimeSeconds)
    EditText etEndTimeSeconds;
    @BindView(R.id.cbTimeCondsByDay)
    CheckBox cbTimeCondsByDay;
    @BindView(R.id.cbTimeCondsByWeek)
    CheckBox cbTimeCondsByWeek;
    @BindView(R.id.cbTimeCondsByMonth)
    CheckBox cbTimeCondsByMonth;
    @BindView(R.id.cbTimeCondsByYear)
    CheckBox cbTimeCondsByYear;
    @BindView(R.id.cbRing)
    CheckBox cbRing;
    @BindView(R.id.cbVibrate)
    CheckBox cbVibrate;
    @BindView(R.id.cbOtherCondsWhenCharing)
    CheckBox cbOtherCondsWhenCharing;
    @BindView(R.id.cbOtherCondsWhenMuted)
    CheckBox cbOtherCondsWhenMuted;
    @BindView(R.id.cbOtherCondsNotify)
    CheckBox cbOtherCondsNotify;
    /**
     * Default text is the day-of-week value TimingRule.parseWeekDay gives for today, set by
     * setupRepeatHelpDefaults when the field is empty.
     */
    @BindView(R.id.etTimeCondsByWeek)
    EditText etTimeCondsByWeek;
    @BindView(R.id.etTimeCondsByMonth)
    EditText etTimeCondsByMonth;
    @BindView(R.id.etTimeCondsByYear)
    EditText etTimeCondsByYear;
    /**
     * Heading of the repeat section; hideRepeatEndDate hides it together with its expand button.
     */
    @BindView(R.id.tvReplyRuleRepeats)
    TextView tvReplyRuleRepeats;
    @BindView(R.id.tvRepeatsExpand)
    TextView tvRepeatsExpand;
    @BindView(R.id.tvOtherCondsExpand)
    TextView tvOtherCondsExpand;
    @BindView(R.id.tvDatetimeExpand)
    TextView tvDatetimeExpand;
    /**
     * Foldable panel for the repeat options, toggled by tvRepeatsExpand under the expandStates key
     * "rlTimeRepeats".
     */
    @BindView(R.id.rlTimeRepeats)
    RelativeLayout rlTimeRepeats;
    @BindView(R.id.rlOtherConds)
    RelativeLayout rlOtherConds;
    /**
     * Foldable panel toggled by tvDatetimeExpand under the expandStates key
     * "llTimeCondsTimeRange".
     */
    @BindView(R.id.llTimeCondsTimeRange)
    RelativeLayout llTimeCondsTimeRange;
    @BindView(R.id.btnHelpRepeaWeekly)
    TextView btnHelpRepeaWeekly;
    @BindView(R.id.btnHelpRepeaMonthly)
    TextView btnHelpRepeaMonthly;
    @BindView(R.id.btnHelpRepeaYearly)
    TextView btnHelpRepeaYearly;
    /** 动态变量类型选择对话框中的单选分组 */
    private RadioGroup varTypeGroup;
    /**
     * Row with the hour interval input, visible only while cbTimeCondsByHour is checked.
     */
    @BindView(R.id.rlHour)
    LinearLayout rlHour;
    @BindView(R.id.rlMin)
    LinearLayout rlMin;
    @BindView(R.id.rlMinSeconds)
    LinearLayout rlMinSeconds;
    @BindView(R.id.rlEmailTargets)
    RelativeLayout rlEmailTargets;
    /**
     * Holds the ring and vibrate boxes; only applyRingLayout makes it visible, and validate then
     * needs one of the two checked.
     */
    @BindView(R.id.rlRing)
    RelativeLayout rlRing;
    @BindView(R.id.rlTimeCondsByWeek)
    RelativeLayout rlTimeCondsByWeek;
    @BindView(R.id.rlTimeCondsByMonth)
    RelativeLayout rlTimeCondsByMonth;
    @BindView(R.id.rlTimeCondsByYear)
    RelativeLayout rlTimeCondsByYear;
    /**
     * End date, time and seconds area; setTimeConditions shows it and hideEndDate hides it.
     */
    @BindView(R.id.rlTimeCondsEndDate)
    RelativeLayout rlTimeCondsEndDate;

    /** 构造函数：注入 ButterKnife，缓存 Activity 引用 */
    public TimingRulePresenter(EditTimingRuleActivity activity) {
        // ButterKnife looks up each @BindView id in the activity's view hierarchy, so the
        // activity's content view must already be set when the presenter is built.
        ButterKnife.bind(this, activity);
        this.activity = activity;
    }

    /** 记录某个控件的展开/收起状态，key 通常是控件 id 字符串 */
    private void putExpandState(String key, Boolean expand) {
        // Keys are the panel names used by the toggle handlers; only their own clicks write here,
        // always with the inverse of the previous state.
        expandStates.put(key, expand);
    }

    // ==================== UI 逻辑：日期/时间快捷设置 ====================

    /**
     * 将开始日期和时间设定为"当前时间 + offset 个时间单位"。
     * 用于快捷选项（1分钟后、5分钟后等）。
     *
     * @param timeUnit 时间单位（如 Calendar.MINUTE / Calendar.HOUR_OF_DAY）
     * @param offset   偏移量（正数=未来时间）
     */
    private void setStartDateTimeOffset(int timeUnit, int offset) {

        // 基于当前系统时间创建 Calendar
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        // 加上偏移量（如 +10 分钟 = 10 个分钟单位）
        cal.add(timeUnit, offset);

        // 格式化为显示文本（带分隔符的用户友好格式）
        String startDate = dateFormat.format(cal.getTime());
        // Both strings come from the same Calendar, so a rollover stays consistent: at 23:50 the
        // 15-minute option gives the next day's date and 00:05. The seconds field is left
        // unchanged.
        String startTime = timeFormat.format(cal.getTime());

        // 写入到 EditText
        etStartDate.setText(startDate);
        etStartTime.setText(startTime);
    }

    // ==================== UI 逻辑：规则类型切换（控制各 UI 区域的可见性） ====================

    /**
     * 根据规则类型返回对应的名称字符串。
     *
     * @return 规则类型名称
     */
    private String getRuleTypeName() {
        // Depends on the ruleType set by setRuleType; before that the field holds the int default
        // 0.
        return TimingRule.getRuleTypeString(activity, ruleType);
    }

    /**
     * 电话模式布局：
     * - 隐藏：内容输入、联系人前缀选项、动态模板按钮、分钟选项
     * - 显示：通话目标联系人标题
     */
    private void applyCallLayout() {
        // Only sets hints and hides views; nothing in this class shows these views again when the
        // type changes later.
        tvRuleTargets.setText(R.string.title_targets_call);
        tvRuleActions.setVisibility(View.GONE);
        etRuleContent.setVisibility(View.GONE);
        cbOtherCondsSuffixDate.setVisibility(View.GONE);
        cbOtherCondsSuffixDateAndTime.setVisibility(View.GONE);
        cbOtherCondsPrefixContactName.setVisibility(View.GONE);
        etTargets.setHint(R.string.input_contacts_single);
        tvHelpContactTargets.setVisibility(View.GONE);
        tvShowDynamic.setVisibility(View.GONE);
        // setRuleType calls this after updateMinHourVisibility for type 2, so hiding the minute
        // box here overrides the VISIBLE that method may set.
        cbTimeCondsByMin.setVisibility(View.GONE);
        rlMin.setVisibility(View.GONE);
        rlMinSeconds.setVisibility(View.GONE);
    }

    /**
     * Swaps the target input from the shared etTargets row to the email row; getTargets, loadRule
     * and validate use etEmailTargets for type 6 to match.
     */
    private void applyEmailLayout() {
        tvRuleTargets.setText(R.string.title_targets_email);
        rlEmailTargets.setVisibility(View.VISIBLE);
        rlSMSTargets.setVisibility(View.GONE);
        rlFrom.setVisibility(View.GONE);

        // Hidden because the contact-name prefix only applies to targets typed in etTargets.
        cbOtherCondsPrefixContactName.setVisibility(View.GONE);
    }

    private void applyDynamicLayout() {
        // setRuleType does not call updateMinHourVisibility for this layout, so the minute and
        // hour boxes keep their layout-file visibility.
        tvRuleTargets.setVisibility(View.GONE);
        rlSMSTargets.setVisibility(View.GONE);
        tvRuleActions.setVisibility(View.GONE);
        etRuleContent.setVisibility(View.GONE);
        cbOtherCondsSuffixDate.setVisibility(View.GONE);
        cbOtherCondsSuffixDateAndTime.setVisibility(View.GONE);
        cbOtherCondsPrefixContactName.setVisibility(View.GONE);
        rlRing.setVisibility(View.GONE);
        tvShowDynamic.setVisibility(View.GONE);
    }

    /**
     * Hides the input rows as well as the boxes; the rows come back only through the box listeners
     * when a box becomes checked.
     */
    private void updateMinHourVisibility() {
        // 先隐藏每小时、每分钟条件
        cbTimeCondsByMin.setVisibility(View.GONE);
        rlMin.setVisibility(View.GONE);
        rlMinSeconds.setVisibility(View.GONE);
        cbTimeCondsByHour.setVisibility(View.GONE);
        rlHour.setVisibility(View.GONE);
        // 非 isProCnHuawei 时显示复选框
        if (!AppUtils.isProCnHuawei(activity)) {
            cbTimeCondsByMin.setVisibility(View.VISIBLE);
            cbTimeCondsByHour.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 来电提醒模式布局：
     * - 隐藏：目标输入、内容输入、所有后缀选项
     * - 显示：来电提醒-采用的方式（响铃/震动复选框）
     */
    private void applyRingLayout() {
        // Hides the target and content inputs because validate checks neither for type 5; it
        // checks the ring and vibrate boxes instead.
        tvRuleTargets.setVisibility(View.GONE);
        rlSMSTargets.setVisibility(View.GONE);
        tvRuleActions.setVisibility(View.GONE);
        etRuleContent.setVisibility(View.GONE);
        cbOtherCondsSuffixDate.setVisibility(View.GONE);
        cbOtherCondsSuffixDateAndTime.setVisibility(View.GONE);
        cbOtherCondsPrefixContactName.setVisibility(View.GONE);
        rlRing.setVisibility(View.VISIBLE);
        tvShowDynamic.setVisibility(View.GONE);
    }

    /**
     * 隐藏重复设置标题、展开按钮和结束日期区域。
     */
    private void hideRepeatEndDate() {
        // Hiding the expand button as well means the repeat panel cannot be opened while this
        // layout applies.
        tvReplyRuleRepeats.setVisibility(View.GONE);
        tvRepeatsExpand.setVisibility(View.GONE);
        rlTimeCondsEndDate.setVisibility(View.GONE);
    }

    /** 空操作布局 */
    private void applyBlankLayout() {
    }

    // ==================== UI 逻辑：时间条件联动（日/时/周/月/年 等检测条件） ====================

    private void setupDayListener() {
        // 日检测条件：勾选时联动其他时间条件并显示结束日期，取消时隐藏结束日期
        cbTimeCondsByDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // setTimeConditions calls setChecked on all six boxes; each box that turns
                // unchecked fires its own listener, which hides its row and the end-date area, and
                // setTimeConditions then shows the end-date area again at its end.
                if (checked) {
                    // 模拟选择 [单选按钮-日]
                    setTimeConditions(false, false, true, false, false, false);
                } else {
                    // Runs on a user uncheck and also while setTimeConditions clears this box for
                    // another choice; in the second case the area is shown again straight after.
                    hideEndDate();
                }
            }
        });
    }

    // ==================== 微信/电话/Telegram模式联系人选择等回调 ====================

    private void applyWxLayout() {
        // Sets the targets title, the pick-from-contacts button and the help link for rule type 4.
        tvRuleTargets.setText(R.string.title_targets_wx);
        rlFrom.setVisibility(View.VISIBLE);
        // With etTargets disabled, its text can only change from code such as setTargetsText or
        // loadRule.
        etTargets.setEnabled(false);              //不能直接输入收发人
        btnChooseTargetsFromContacts.setText(R.string.titleChooseFromWxContacts);
        btnChooseTargetsFromContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity handles the pick; this presenter does not write the result itself.
                activity.onChooseWx(view);
            }
        });
        btnHelpWx.setVisibility(View.VISIBLE);
        btnHelpWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialogs.showConfirm(activity, R.string.confirm_title, R.string.before_show_video, new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        // Only a result of 0 opens the page; any other result closes the confirm
                        // dialog with no action.
                        if (which == 0) {
                            AppUtils.openUrl(activity, "https://v.qq.com/x/page/w0928hmzsfk.html");
                        }
                    }
                });
            }
        });
    }

    private void setupSimCardListener() {
        // SIM 卡选择复选框：勾选后才显示 SIM 卡序号输入框
        cbBySimCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // Only the row is hidden; the typed number stays in etBySimCard, and validate
                // requires it only while this box is checked.
                rlBySimCard.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Sets the targets title, hint and help link for rule type 8, with targets typed by hand
     * instead of picked from contacts.
     */
    private void applyWzbotLayout() {
        tvRuleTargets.setText(R.string.title_targets_wzbot);
        rlFrom.setVisibility(View.GONE);
        // Typing is switched on again here; applyWxLayout is the method that disables it.
        etTargets.setEnabled(true);
        etTargets.setHint(R.string.input_telegram_usernames);
        btnChooseTargetsFromContacts.setVisibility(View.GONE);
        btnHelpWzbot.setVisibility(View.VISIBLE);
        btnHelpWzbot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openUrl(activity, "https://www.timedsms.example/en/helps/help_telegram.html");
            }
        });
    }

    private void setupHourListener() {
        // 小时检测条件：勾选时显示小时输入框并联动其他时间条件，取消时隐藏结束日期
        cbTimeCondsByHour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // 设置小时输入框的显示/隐藏
                rlHour.setVisibility(checked ? View.VISIBLE : View.GONE);

                if (checked) {
                    // 模拟选择 [单选按钮-小时]
                    setTimeConditions(false, true, false, false, false, false);
                } else {
                    hideEndDate();
                }
            }
        });
    }

    private void setupMinListener() {
        // 分钟检测条件：勾选时显示分钟/秒输入框并联动其他时间条件，取消时隐藏结束日期
        cbTimeCondsByMin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // 设置分钟输入框的显示/隐藏
                rlMin.setVisibility(checked ? View.VISIBLE : View.GONE);
                rlMinSeconds.setVisibility(checked ? View.VISIBLE : View.GONE);

                if (checked) {
                    // 模拟选择 [单选按钮-分钟]
                    setTimeConditions(true, false, false, false, false, false);
                } else {
                    hideEndDate();
                }
            }
        });
    }

    private void setupMonthListener() {
        // 月检测条件：勾选时显示月份输入框并联动其他时间条件，取消时隐藏结束日期
        cbTimeCondsByMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // 设置月输入框的显示/隐藏
                rlTimeCondsByMonth.setVisibility(checked ? View.VISIBLE : View.GONE);

                if (checked) {
                    // 模拟选择 [单选按钮-月]
                    setTimeConditions(false, false, false, false, true, false);
                } else {
                    hideEndDate();
                }
            }
        });
    }

    /**
     * 弹出动态变量类型选择对话框，确定时回调 0，取消时回调 1。
     */
    private void showVarTypeDialog(final ConfirmDialogs.DialogCallback callback) {
        // Each call inflates a new layout and replaces varTypeGroup, which the OK handler in
        // setupDynamicButtons reads, so the field always refers to the dialog shown last.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // 设置对话框布局
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_choose_dynamic_vartypes, null);
        varTypeGroup = dialogView.findViewById(R.id.rg_choose_var_type);

        builder.setView(dialogView);
        builder.setTitle(activity.getString(R.string.titleChooseCreateDynamicVar));

        // 确定按钮
        builder.setPositiveButton(activity.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    // Dialog clicks arrive on the UI thread, where Activity.runOnUiThread runs the
                    // action at once, so OK and cancel both call back before the click handler
                    // returns.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(0);
                        }
                    });
                }
            }
        });
        // 取消按钮
        builder.setNegativeButton(activity.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onResult(1);
                }
            }
        });

        AlertDialog dialog = builder.create();
        // Window.setLayout takes pixels, so the height is a fixed 200 pixels whatever the screen
        // density, and the width wraps the content.
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                200
        );
        dialog.show();
    }

    private void setupWeekListener() {
        // 周检测条件：勾选时显示周几输入框并联动其他时间条件，取消时隐藏结束日期
        cbTimeCondsByWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // 设置周输入框的显示/隐藏
                rlTimeCondsByWeek.setVisibility(checked ? View.VISIBLE : View.GONE);

                if (checked) {
                    // 模拟选择 [单选按钮-周]
                    setTimeConditions(false, false, false, true, false, false);
                } else {
                    hideEndDate();
                }
            }
        });
    }

    private void setupYearListener() {
        // 年检测条件：勾选时显示月日输入框并联动其他时间条件，取消时隐藏结束日期
        cbTimeCondsByYear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // 设置年（月日）输入框的显示/隐藏
                rlTimeCondsByYear.setVisibility(checked ? View.VISIBLE : View.GONE);

                if (checked) {
                    // 模拟选择 [单选按钮-年]
                    setTimeConditions(false, false, false, false, false, true);
                } else {
                    hideEndDate();
                }
            }
        });
    }

    /**
     * 将显示日期格式（2012-05-20）转换为紧凑格式（20120520）
     *
     * @param dateSrc 显示格式的日期字符串
     * @return 紧凑日期字符串，格式不符时为 null
     */
    private String toCompactDate(String dateSrc) {
        // Splits on every dash: a YYYY-MM-DD text becomes YYYYMMDD. Text without a dash or with
        // other than three parts gives null, and parts are joined as typed, so unpadded input
        // gives a shorter string.
        if (dateSrc == null || !dateSrc.contains("-")) {
            return null;
        } else {
            String[] dates = dateSrc.split("-");
            if (dates == null || dates.length != 3) {
                return null;
            } else {
                return dates[0] + dates[1] + dates[2];
            }
        }
    }

    /**
     * Wires help, show-or-hide, insert-variable and preview for the dynamic content area.
     */
    private void setupDynamicButtons() {
        btnHelpDynamicContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared help screen; the extras are a title string under "helpTitle"
                // and a string resource id under "helpContentResId", the same pair used by the
                // repeat help buttons.
                Intent intent = new Intent(activity, EditHelpActivity.class);
                intent.putExtra("helpTitle", activity.getString(R.string.help_title_guide));
                intent.putExtra("helpContentResId", R.string.help_content_dynamic_content);
                activity.startActivity(intent);
            }
        });

        tvShowDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing key counts as collapsed, so the first click always makes the panel
                // VISIBLE whatever its initial state in the layout file.
                boolean isShow = isExpanded("rlDynamicContent");
                rlDynamicContent.setVisibility(isShow ? View.GONE : View.VISIBLE);
                putExpandState("rlDynamicContent", !isShow);
            }
        });

        btnInsertDynamicTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVarTypeDialog(new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            // 获取选中的值
                            final String value;
                            // With no radio button checked the id is View.NO_ID and nothing is
                            // inserted.
                            int selectedId = varTypeGroup.getCheckedRadioButtonId();
                            if (selectedId != View.NO_ID) {
                                // 找到选中的 RadioButton
                                RadioButton selectedButton = varTypeGroup.findViewById(selectedId);
                                if (selectedButton != null) {
                                    // 获取 RadioButton 的文本
                                    value = selectedButton.getText().toString();
                                    // Matching is by the button's displayed text against these
                                    // string resources, so labels in the dialog layout must use
                                    // the same resources; a label matching none inserts nothing.
                                    if (value.equals(activity.getString(R.string.title_var_type_num))) {
                                        // Each placeholder is inserted with default arguments that
                                        // the user can edit in the content field afterwards.
                                        insertAtCursor("#(var_num_{min:1,max:10})#");
                                    } else if (value.equals(activity.getString(R.string.title_var_type_str))) {
                                        insertAtCursor("#(var_str_{minlen:1,maxlen:10})#");
                                    } else if (value.equals(activity.getString(R.string.title_var_type_date))) {
                                        insertAtCursor("#(var_date_{})#");
                                    } else if (value.equals(activity.getString(R.string.title_var_type_time))) {
                                        insertAtCursor("#(var_time_{})#");
                                    } else if (value.equals(activity.getString(R.string.title_var_type_seq))) {
                                        insertAtCursor("#(var_seq_{values:a,b,c})#");
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
        btnTestDynamicContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews the filled-in content in a message dialog without changing the field;
                // the dialog result is ignored.
                String contents = etRuleContent.getText().toString().trim();
                String filledContents = TemplateUtil.fillTemplate(contents);
                ConfirmDialogs.showMessage(activity, activity.getString(R.string.confirm_title), filledContents, new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int which) {}
                });
            }
        });
    }

    /**
     * 将显示时间格式（21:33）转换为紧凑格式（2133）
     *
     * @param timeSrc 显示格式的时间字符串
     * @return 紧凑时间字符串，格式不符时为 null
     */
    private String toCompactTime(String timeSrc) {
        // 21:33 becomes 2133. Text with no colon or with other than two parts, such as 21:33:10,
        // gives null, and parts are not padded, so 9:05 gives 905.
        if (timeSrc == null || !timeSrc.contains(":")) {
            return null;
        } else {
            String[] times = timeSrc.split(":");
            if (times == null || times.length != 2) {
                return null;
            } else {
                return times[0] + times[1];
            }
        }
    }

    /**
     * 绑定结束日期点击事件，打开日期选择器。
     */
    private void setupEndDateClick() {
        // 结束日期点击事件：打开日期选择器弹窗
        // 弹窗选择后自动填充格式化后的日期字符串到 etEndDate
        etEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click view is passed on but only the current etEndDate text seeds the
                // picker.
                showEndDatePicker(v);
            }
        });
    }

    /** 隐藏结束日期区域 */
    private void hideEndDate() {
        // Hides only the end-date area; the end values stay in their fields and are still returned
        // by the getters.
        rlTimeCondsEndDate.setVisibility(View.GONE);
    }

    /**
     * Keeps any end date already present; only an empty field is changed.
     */
    private void ensureEndDate(boolean byDay, boolean byWeek, boolean byYear) {
        String endDate = etEndDate.getText().toString();
        if (StringUtils.isNotEmpty(endDate)) {
            return;
        } else {
            // Sets the date 365 days ahead; formatDate expects DateUtils.addDays to return an
            // 8-character yyyyMMdd string and gives null for any other length.
            etEndDate.setText(formatDate(DateUtils.addDays(365)));
        }
    }

    /**
     * 绑定结束时间点击事件，打开时间选择器。
     */
    private void setupEndTimeClick() {
        // 默认的结束时间
        if (StringUtils.isEmpty(etEndTime.getText().toString())) {
            int nextHours = 3;
            // An empty end time defaults to now plus 3 hours in HH:mm, so 14:30 gives 17:30; a
            // value set earlier by loadRule is kept.
            etEndTime.setText(formatTime(DateUtils.addHours(nextHours)));
        }
        etEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEndTimePicker(view);
            }
        });
    }

    private void defaultEndSeconds() {
        // 默认的结束时间秒数为0
        if (StringUtils.isEmpty(etEndTimeSeconds.getText().toString())) {
            // Set only when empty, so seconds loaded from a rule survive; validate accepts 0 as
            // lying in the 0 to 59 range.
            etEndTimeSeconds.setText("0");
        }
    }

    /**
     * 绑定折叠面板的展开/收起交互逻辑。
     */
    private void setupExpandToggles() {
        // Each of the three handlers flips its panel and stores the new state under that panel's
        // field name as the key.
        tvRepeatsExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isShow = isExpanded("rlTimeRepeats");
                rlTimeRepeats.setVisibility(isShow ? View.GONE : View.VISIBLE);
                putExpandState("rlTimeRepeats", !isShow);
            }
        });
        tvOtherCondsExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isShow = isExpanded("rlOtherConds");
                rlOtherConds.setVisibility(isShow ? View.GONE : View.VISIBLE);
                putExpandState("rlOtherConds", !isShow);
            }
        });
        tvDatetimeExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isShow = isExpanded("llTimeCondsTimeRange");
                llTimeCondsTimeRange.setVisibility(isShow ? View.GONE : View.VISIBLE);
                putExpandState("llTimeCondsTimeRange", !isShow);
            }
        });
    }

    // ==================== UI 逻辑：联系人前缀选项监听 ====================

    private void setupPrefixContactListener() {
        // 勾选"添加联系人名字前缀"时，请求联系人读取权限
        cbOtherCondsPrefixContactName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Asks each time the box turns checked, including when loadRule checks it
                    // after setRuleType has installed this listener; unchecking asks nothing.
                    PermissionHelper.requestPermission(activity, Manifest.permission.READ_CONTACTS);
                }
            }
        });
    }

    /**
     * Quick choices set the start date and time relative to the moment of the click, not to the
     * values already in the fields.
     */
    private void setupQuickTimeGroup() {
        rgQuickTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            /** 快捷时间选项：当用户选择"1分钟后"、"5分钟后"等快捷选项时，自动设置开始日期/时间。 */
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // 快捷时间更新开始时间
                RadioButton radio = group.findViewById(checkedId);
                if (radio.isChecked()) {
                    String btnText = radio.getText().toString().trim();
                    // Matches by displayed text against string resources; a label matching none
                    // leaves the fields unchanged.
                    if (btnText.equals(activity.getString(R.string.title_quicktime_1_minute))) {
                        // 加一分钟：从 Calendar.MINUTE 字段加1
                        setStartDateTimeOffset(Calendar.MINUTE, 1);
                    } else if (btnText.equals(activity.getString(R.string.title_quicktime_5_minutes))) {
                        setStartDateTimeOffset(Calendar.MINUTE, 5);
                    } else if (btnText.equals(activity.getString(R.string.title_quicktime_15_minutes))) {
                        setStartDateTimeOffset(Calendar.MINUTE, 15);
                    } else if (btnText.equals(activity.getString(R.string.title_quicktime_30_minutes))) {
                        setStartDateTimeOffset(Calendar.MINUTE, 30);
                    } else if (btnText.equals(activity.getString(R.string.title_quicktime_1_hour))) {
                        setStartDateTimeOffset(Calendar.HOUR_OF_DAY, 1);
                    } else if (btnText.equals(activity.getString(R.string.title_quicktime_2_hours))) {
                        setStartDateTimeOffset(Calendar.HOUR_OF_DAY, 2);
                    } else if (btnText.equals(activity.getString(R.string.title_quicktime_tomorrow))) {
                        // Adds 24 hours to now, so the next day keeps the current clock time: at
                        // 14:30 this writes tomorrow's date and 14:30.
                        setStartDateTimeOffset(Calendar.HOUR_OF_DAY, 24);
                    }
                }
            }
        });
    }

    private void setupRepeatHelpDefaults() {
        // 在周输入框中设置默认值为当前日期对应的周几
        if (StringUtils.isEmpty(etTimeCondsByWeek.getText().toString())) {
            // The number stored is whatever TimingRule.parseWeekDay returns for the current
            // Calendar.
            etTimeCondsByWeek.setText(String.valueOf(TimingRule.parseWeekDay(Calendar.getInstance())));
        }

        // 在月输入框中设置默认值为当前日期的"日"部分（如 21）
        if (StringUtils.isEmpty(etTimeCondsByMonth.getText().toString())) {
            // Calendar.DATE is the day of the month, 1 to 31, without padding.
            etTimeCondsByMonth.setText(String.valueOf(Calendar.getInstance().get(Calendar.DATE)));
        }
        if (StringUtils.isEmpty(etTimeCondsByYear.getText().toString())) {
            // Calendar.MONTH is 0-based, hence the +1; the text is month.day without padding, so
            // month index 2 and day 7 give 3.7.
            etTimeCondsByYear.setText(
                    String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1) + "." +
                    String.valueOf(Calendar.getInstance().get(Calendar.DATE))
            );
        }

        // 点击按钮打开重复选项的帮助页面
        btnHelpRepeaMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each repeat help button opens the same screen with a different help text
                // resource.
                Intent intent = new Intent(activity, EditHelpActivity.class);
                intent.putExtra("helpTitle", activity.getString(R.string.help_title_guide));
                intent.putExtra("helpContentResId", R.string.help_content_repeat_montly);
                activity.startActivity(intent);
            }
        });
        btnHelpRepeaWeekly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditHelpActivity.class);
                intent.putExtra("helpTitle", activity.getString(R.string.help_title_guide));
                intent.putExtra("helpContentResId", R.string.help_content_repeat_weekly);
                activity.startActivity(intent);
            }
        });
        btnHelpRepeaYearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditHelpActivity.class);
                intent.putExtra("helpTitle", activity.getString(R.string.help_title_guide));
                intent.putExtra("helpContentResId", R.string.help_content_repeat_yearly);
                activity.startActivity(intent);
            }
        });
    }

    private void applyNoopSetup() {
    }

    private void setupStartDateClick() {
        // 默认开始日期为今天
        if (StringUtils.isEmpty(etStartDate.getText().toString())) {
            // Fills today as yyyy-MM-dd only when empty, which relies on DateUtils.getToday
            // returning 8-character yyyyMMdd text.
            etStartDate.setText(formatDate(DateUtils.getToday()));
        }
        // 开始日期点击事件：打开日期选择器弹窗
        // 弹窗选择后自动填充 yyyy-MM-dd 格式
        etStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStartDatePicker(view);
            }
        });
    }

    private void setupStartTimeClick() {
        // 默认的开始时间为当前时间+3小时
        if (StringUtils.isEmpty(etStartTime.getText().toString())) {
            int nextHours = 3;
            // Same rule as the end-time default: empty text becomes now plus 3 hours, so start and
            // end begin equal until the user changes one.
            etStartTime.setText(formatTime(DateUtils.addHours(nextHours)));
        }
        // 开始时间点击事件：打开时间选择器弹窗
        etStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStartTimePicker(view);
            }
        });
    }

    private void defaultStartSeconds() {

        // 默认的开始时间秒数为0
        if (StringUtils.isEmpty(etStartTimeSeconds.getText().toString())) {
            // Filled only when empty, so a loaded rule's seconds are kept.
            etStartTimeSeconds.setText("0");
        }
    }

    private void refreshRuleDesc() {
        // setRuleType calls this every time, so calling setRuleType after loadRule replaces the
        // rule's stored name with this generated title.
        tvRuleDesc.setText(String.format(activity.getString(R.string.rule_title_template), getRuleTypeName(), DateUtils.formatDateTime(System.currentTimeMillis())));
    }

    private void insertAtCursor(String citeName) {
        // getSelectionStart and getSelectionEnd return -1 with no cursor, which Math.max turns
        // into 0, so the text then goes at the start.
        int start = Math.max(etRuleContent.getSelectionStart(), 0);
        int end = Math.max(etRuleContent.getSelectionEnd(), 0);
        // Min and max handle a backwards selection: a selection from 7 back to 3 replaces
        // characters 3 to 7 with the placeholder.
        etRuleContent.getText().replace(Math.min(start, end), Math.max(start, end),
                citeName, 0, citeName.length());
    }

    // ==================== UI 逻辑：时间条件互斥处理 ====================

    /**
     * 统一设置各时间条件复选框的勾选状态（只传入对应类型的参数为 true，其余传 false），
     * 为空的结束日期填入默认值，并显示结束日期区域。
     *
     * @param byMin   按分钟
     * @param byHour  按小时
     * @param byDay   按天
     * @param byWeek  按周
     * @param byMonth 按月
     * @param byYear  按年
     */
    private void setTimeConditions(boolean byMin, boolean byHour, boolean byDay, boolean byWeek, boolean byMonth, boolean byYear) {

        // setChecked fires a box's listener only when its state changes, so every box that was
        // checked and is now false hides its row and the end-date area.
        cbTimeCondsByMin.setChecked(byMin);
        cbTimeCondsByDay.setChecked(byDay);
        cbTimeCondsByWeek.setChecked(byWeek);
        cbTimeCondsByMonth.setChecked(byMonth);
        cbTimeCondsByYear.setChecked(byYear);
        cbTimeCondsByHour.setChecked(byHour);

        // 结束条件设置默认值
        ensureEndDate(byDay, byWeek, byYear);

        // 显示 End Date 设置输入框
        rlTimeCondsEndDate.setVisibility(View.VISIBLE);
    }

    private String formatDate(String dateSrc) {
        // Checks only the length, so any 8-character text is split 4-2-2: YYYYMMDD becomes
        // YYYY-MM-DD; other lengths and null give null, which a TextView shows as empty.
        if (dateSrc == null || dateSrc.length() != 8) {
            return null;
        }
        return dateSrc.substring(0, 4) + "-" + dateSrc.substring(4, 6) + "-" + dateSrc.substring(6);
    }

    private String formatTime(String timeSrc) {
        // 2133 becomes 21:33; any length other than 4 gives null.
        if (timeSrc == null || timeSrc.length() != 4) {
            return null;
        } else {
            return timeSrc.substring(0, 2) + ":" + timeSrc.substring(2);
        }
    }

    private boolean isExpanded(String controlId) {
        Boolean expanded = expandStates.get(controlId);
        // Unboxes with a null check, so a panel never toggled reads as collapsed.
        return expanded == null ? false : expanded;
    }

    private boolean anyTimeConditionChecked() {
        // True if any repeat box is checked; validate uses it to demand end date, time and
        // seconds.
        return cbTimeCondsByMin.isChecked()
                || cbTimeCondsByHour.isChecked()
                || cbTimeCondsByDay.isChecked()
                || cbTimeCondsByWeek.isChecked()
                || cbTimeCondsByMonth.isChecked()
                || cbTimeCondsByYear.isChecked()
                ;
    }

    private ArrayList<String> splitWords(TextView textView) {
        // Empty or all-space text gives null rather than an empty list, so callers must test for
        // null, as validate does.
        String words = textView.getText().toString().trim();
        if (words.length() == 0) {
            return null;
        }
        ArrayList<String> wordList = new ArrayList<>();
        // Splits on single spaces, so "a  b" with two spaces gives three entries, the middle one
        // empty; that count is what the target limit in validate sees.
        wordList.addAll(Arrays.asList(words.split(" ")));
        return wordList;
    }

    public ArrayList<String> getTargetList() {
        // Always splits etTargets, including for rule type 6, whose targets are in etEmailTargets.
        return splitWords(etTargets);
    }

    public boolean isWhenVibrate() {
        return cbOtherCondsWhenVibrate.isChecked();
    }

    public String getSimCard() {
        // Trimmed, unlike the emptiness check in validate, which reads this field untrimmed.
        return etBySimCard.getText().toString().trim();
    }

    public boolean isYearlyChecked() {
        return cbTimeCondsByYear.isChecked();
    }

    public String getStartDateCompact() {
        // Gives null when the field is empty or not in three dash-separated parts.
        return toCompactDate(etStartDate.getText().toString().trim());
    }

    // 多于一个 SIM 卡订阅时显示 SIM 卡复选框
    public void updateSimCardVisibility() {
        // Null or a single key hides the box; only two or more show it. The row rlBySimCard is
        // left to the box's listener.
        String[] subscriptionKeys = AppUtils.getSubscriptionKeys(activity);
        if (subscriptionKeys == null || subscriptionKeys.length <= 1) {
            cbBySimCard.setVisibility(View.GONE);
        } else {
            cbBySimCard.setVisibility(View.VISIBLE);
        }
    }

    public String getStartTimeCompact() {
        // Gives null when the field has no colon or not exactly two parts.
        return toCompactTime(etStartTime.getText().toString().trim());
    }

    public String getStartSeconds() {
        return etStartTimeSeconds.getText().toString().trim();
    }

    /**
     * Sets the type first, since refreshRuleDesc and validate both read the field. Types with no
     * branch below only refresh the title and install the prefix listener.
     */
    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
        refreshRuleDesc();
        // 根据不同的规则类型，配置不同的界面布局
        if (ruleType == 3) {
            if (AppUtils.isProCnHuawei(activity)) {
                hideRepeatEndDate();
            }
            updateMinHourVisibility();
            applyBlankLayout();
        } else if (ruleType == 2) {
            // 电话规则
            if (AppUtils.isProCnHuawei(activity)) {
                hideRepeatEndDate();
            }
            updateMinHourVisibility();
            applyCallLayout();
        } else if (ruleType == 4) {
            // 微信规则
            applyWxLayout();
            updateMinHourVisibility();
        } else if (ruleType == 8) {
            // Telegram规则
            applyWzbotLayout();
            updateMinHourVisibility();
        } else if (ruleType == 6) {
            // 邮件规则
            applyEmailLayout();
            updateMinHourVisibility();
        } else if (ruleType == 5) {
            // 来电提醒规则
            applyRingLayout();
        } else if (ruleType == 9) {
            applyDynamicLayout();
        }
        // setOnCheckedChangeListener replaces any earlier listener, so calling setRuleType again
        // leaves one prefix listener, not several.
        setupPrefixContactListener();
    }

    public String getTargets(final int ruleType) {
        // Every type except 6 reads etTargets; type 6 reads etEmailTargets.
        return ((ruleType != 6)
                ? etTargets : etEmailTargets)
                .getText().toString().trim();
    }

    public String getWeekText() {
        // Returned as typed, trimmed; its format is not checked here beyond validate's emptiness
        // test.
        return etTimeCondsByWeek.getText().toString().trim();
    }

    public String getYearText() {
        return etTimeCondsByYear.getText().toString().trim();
    }

    /**
     * 弹出结束日期选择器（底部弹窗式日期选择器）。
     * 用户选择日期后自动将格式化的日期字符串（yyyy-MM-dd）写回到 etEndDate 中。
     */
    public void showEndDatePicker(View view) {
        // The picker writes back through the listener, and the current field text seeds its
        // starting date.
        DatePickerBottomDialogFragment datePicker = DatePickerBottomDialogFragment.newInstance();
        datePicker.setDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                // 月份从 0 开始，需要 +1 转为习惯表示法（1-12）
                month = month + 1;
                // 不足两位补零（如 5 月写成 05）
                String monthString = month < 10 ? "0" + month : String.valueOf(month);
                // 日也补零（如 2 号写成 02）
                String dayString = day < 10 ? "0" + day : String.valueOf(day);
                // DatePicker months are 0-based. monthString holds the two-digit month and dayString
                // the two-digit day, so the concatenation is yyyyMMdd. For example, year 2024, month
                // 0, day 5 gives "2024" + "01" + "05" = "20240105", which formatDate shows as
                // "2024-01-05".
                String dateString = year + monthString + dayString;
                // 格式化后写入结束日期输入框
                etEndDate.setText(formatDate(dateString));
            }
        });
        // 设置当前结束日期文本到 DatePickerBottomDialogFragment，用于初始化选中的日期
        datePicker.setDateString(toCompactDate(etEndDate.getText().toString()));
        // Both date pickers use this tag, so the fragment manager sees start and end pickers under
        // one name.
        datePicker.show(activity.getSupportFragmentManager(), "DatePickerBottomDialogFragment");
    }

    public void showEndTimePicker(View view) {
        // Unlike the date picker, the time listener is passed to newInstance instead of set
        // afterwards.
        TimePickerBottomDialogFragment timePicker = TimePickerBottomDialogFragment.newInstance(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int min) {
                // 不足两位补零（如 9 点写成 09）
                String hourString = hour < 10 ? "0" + hour : String.valueOf(hour);
                // 分钟也补零（如 5 分写成 05）
                String minString = min < 10 ? "0" + min : String.valueOf(min);
                // Padding makes the string always 4 characters: hour 9 and minute 5 give 0905,
                // which formatTime shows as 09:05.
                String timeString = hourString + minString;
                // 格式化后写入结束时间输入框
                etEndTime.setText(formatTime(timeString));
            }
        });
        // 从 HH:mm 格式转为 HHmm 写入 fragment
        timePicker.setTimeString(toCompactTime(etEndTime.getText().toString()));
        // Both time pickers share this tag, as the date pickers do theirs.
        timePicker.show(activity.getSupportFragmentManager(), "TimePickerBottomDialogFragment");
    }

    public void showStartDatePicker(View view) {
        // Same flow as showEndDatePicker but writes to etStartDate.
        DatePickerBottomDialogFragment datePicker = DatePickerBottomDialogFragment.newInstance();
        datePicker.setDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                // 月份从 0 开始，需要 +1 转为习惯表示法（1-12）
                month = month + 1;
                // 不足两位补零（如 5 月写成 05）
                String monthString = month < 10 ? "0" + month : String.valueOf(month);
                // 日也补零（如 2 号写成 02）
                String dayString = day < 10 ? "0" + day : String.valueOf(day);
                // 组装为 yyyyMMdd 紧凑格式（如 20120520）
                String dateString = year + monthString + dayString;
                // 格式化后写入开始日期输入框
                etStartDate.setText(formatDate(dateString));
            }
        });
        // 设置当前开始日期文本到 DatePickerBottomDialogFragment，用于初始化选中的日期
        datePicker.setDateString(toCompactDate(etStartDate.getText().toString()));
        // Seeds the picker from the current start date; empty or malformed text gives null.
        datePicker.show(activity.getSupportFragmentManager(), "DatePickerBottomDialogFragment");
    }

    /**
     * Same flow as showEndTimePicker, writing to etStartTime.
     */
    public void showStartTimePicker(View view) {
        TimePickerBottomDialogFragment timePicker = TimePickerBottomDialogFragment.newInstance(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int min) {
                // 不足两位补零（如 9 点写成 09）
                String hourString = (hour < 10 ? "0" + hour : String.valueOf(hour));
                // 分钟也补零（如 5 分钟写成 05）
                String minString = (min < 10 ? "0" + min : String.valueOf(min));
                // Padded to HHmm so formatTime, which needs exactly 4 characters, never returns
                // null here.
                String timeString = hourString + minString;
                // 格式化后写入开始时间输入框
                etStartTime.setText(formatTime(timeString));
            }
        });
        // 从 HH:mm 格式转为 HHmm 写入 fragment
        timePicker.setTimeString(toCompactTime(etStartTime.getText().toString()));
        // Shown under the same tag as the end-time picker.
        timePicker.show(activity.getSupportFragmentManager(), "TimePickerBottomDialogFragment");
    }

    /**
     * Defaults are written only into empty fields, so values loaded by loadRule before this call
     * are kept. Listeners bound here fire on later setChecked calls, loadRule's included.
     */
    public void bindListeners() {
        // 使用开始日期
        setupStartDateClick();
        // 使用开始时间
        setupStartTimeClick();
        // 开始秒数
        defaultStartSeconds();
        // 结束日期
        setupEndDateClick();
        // 结束时间
        setupEndTimeClick();
        // 结束秒数
        defaultEndSeconds();
        // 重复-公用设置
        setupRepeatHelpDefaults();
        // 重复-日
        setupDayListener();
        // 重复-周
        setupWeekListener();
        // 重复-月
        setupMonthListener();
        // 重复-年
        setupYearListener();
        // 重复-小时
        setupHourListener();
        // 重复-分钟
        setupMinListener();
        // 空操作
        applyNoopSetup();
        // SIM 卡序号
        setupSimCardListener();
        // 可折叠区域
        setupExpandToggles();
        // 动态内容
        setupDynamicButtons();
        // 快捷时间
        setupQuickTimeGroup();
    }

    public void setRuleDesc(final String newRuleDesc) {
        // Replaces the title that refreshRuleDesc generated; a later setRuleType call replaces
        // this text again.
        tvRuleDesc.setText(newRuleDesc);
    }

    public void setSimCardText(String simCardText) {
        // Sets only the number; the box and its row are left as they are.
        etBySimCard.setText(simCardText);
    }

    public void setTargetsText(String targetsText) {
        // Works even when etTargets is disabled by applyWxLayout, since setText ignores the
        // enabled state.
        etTargets.setText(targetsText);
        etTargets.setSelected(true);
    }

    /**
     * 从 TimingRule 实体中回填所有 UI 数据。
     * @param rule 待编辑的定时规则实体
     */
    public void loadRule(TimingRule rule) {
        // 填充规则基本信息
        ruleLoaded = true;
        // Replaces the generated title; a later setRuleType call would overwrite it.
        tvRuleDesc.setText(rule.getName());
        etRuleContent.setText(rule.getContent());
        // Type 6 fills the email target and title fields; every other type fills etTargets and
        // leaves the email fields unchanged.
        if (rule.getType() != 6) {
            etTargets.setText(rule.getSendTargetListJson());
        } else {
            etEmailTargets.setText(rule.getSendTargetListJson());
            etEmailTitle.setText(rule.getEmailTitle());
        }
        etRuleFrom.setText(rule.getFrom());

        // 填充开始时间
        etStartDate.setText(formatDate(rule.getStartDate()));
        // A stored value of the wrong length gives null and an empty field, which the defaults in
        // bindListeners or the checks in validate then handle.
        etStartTime.setText(formatTime(rule.getStartTime()));
        etStartTimeSeconds.setText(rule.getStartSeconds());

        // 填充按小时重复、按分钟重复及间隔
        cbTimeCondsByHour.setChecked(rule.isHourly());
        cbTimeCondsByMin.setChecked(rule.isMinly());
        // Numeric intervals are written as decimal text, which getRepeatHours, getRepeatMins and
        // getRepeatSeconds parse back.
        etRepeatHour.setText(String.valueOf(rule.getHours()));
        etRepeatMin.setText(String.valueOf(rule.getMins()));
        etMinSeconds.setText(String.valueOf(rule.getSeconds()));

        // 填充基于日、周的条件
        cbTimeCondsByDay.setChecked(rule.isDaily());
        cbTimeCondsByWeek.setChecked(rule.isWeekly());
        etTimeCondsByWeek.setText(rule.getWeekListJson());

        // 填充基于月的条件
        cbTimeCondsByMonth.setChecked(rule.isMonthly());
        etTimeCondsByMonth.setText(rule.getMonthListJson());

        // 填充基于年的条件
        cbTimeCondsByYear.setChecked(rule.isYearly());
        etTimeCondsByYear.setText(rule.getYearDaysRangeJson());

        // 填充 SIM 卡设置
        cbBySimCard.setChecked(rule.isBySimCard());
        etBySimCard.setText(rule.getSimCard());

        // 填充其他条件
        cbOtherCondsWhenMuted.setChecked(rule.isWhenSilence());
        cbOtherCondsWhenCharing.setChecked(rule.isWhenCharging());
        cbOtherCondsWhenVibrate.setChecked(rule.isWhenVibrate());

        // 填充结束时间
        etEndDate.setText(formatDate(rule.getEndDate()));
        // End values are written whether or not a repeat flag is set; the area's visibility is
        // left to the box listeners.
        etEndTime.setText(formatTime(rule.getEndTime()));
        etEndTimeSeconds.setText(rule.getEndSeconds());

        // 填充后缀选项
        cbOtherCondsSuffixDate.setChecked(rule.isAddSuffixDate());
        cbOtherCondsSuffixDateAndTime.setChecked(rule.isAddSuffixDateTime());
        // If setRuleType has already run, checking this asks for contact-reading permission.
        cbOtherCondsPrefixContactName.setChecked(rule.isAddPrefixContactName());

        // 填充来电提醒选项
        cbRing.setChecked(rule.isRing());
        cbVibrate.setChecked(rule.isVibrate());
        // Ring, vibrate and notify are restored for every type, though only the ring layout shows
        // the first two.
        cbOtherCondsNotify.setChecked(rule.isNotifyAfterTrigger());
    }

    public boolean isPrefixContactChecked() {
        return cbOtherCondsPrefixContactName.isChecked();
    }

    public boolean isSuffixDateChecked() {
        return cbOtherCondsSuffixDate.isChecked();
    }

    public boolean isSuffixDateTimeChecked() {
        return cbOtherCondsSuffixDateAndTime.isChecked();
    }

    public boolean isBySimCardChecked() {
        return cbBySimCard.isChecked();
    }

    public boolean isDailyChecked() {
        return cbTimeCondsByDay.isChecked();
    }

    public String getEmailTargets() {
        return etEmailTargets.getText().toString().trim();
    }

    public String getEmailTitle() {
        return etEmailTitle.getText().toString().trim();
    }

    public boolean isHourlyChecked() {
        return cbTimeCondsByHour.isChecked();
    }

    public String getEndDateCompact() {
        return toCompactDate(etEndDate.getText().toString().trim());
    }

    /**
     * Finds at most one reason: the first failing check wins and later checks are skipped through
     * the strReason == null guards. On failure the reason is appended to failReason, which is not
     * cleared first.
     */
    public boolean validate(StringBuffer failReason) {
        String strReason = null;
        // The rule name is read untrimmed, so a name of spaces alone passes this check.
        if (StringUtils.isEmpty(tvRuleDesc.getText().toString())) {
            strReason = activity.getString(R.string.bad_rule_name);
        } else if ((this.ruleType == 3 || this.ruleType == 4 || this.ruleType == 8 || this.ruleType == 6)
                && StringUtils.isEmpty(etRuleContent.getText().toString().trim())) {
            strReason = activity.getString(R.string.bad_rule_content);
        } else if ((this.ruleType == 3
                || this.ruleType == 4
                || this.ruleType == 8
                || this.ruleType == 2)
                && StringUtils.isEmpty(etTargets.getText().toString().trim())) {
            strReason = activity.getString(R.string.bad_sms_targets);
        } else if (this.ruleType == 3
                && AppUtils.isProCnHuawei(activity)) {
            // 检测短信号码数量
            ArrayList<String> sms_targets = getTargetList();
            if (sms_targets != null) {  //输入的短信号码（以空格分开）
                boolean isActivated = LicenseUtil.isLicenseValid(activity);       // 检查是否已激活
                int inputTargetNum = sms_targets.size();                         //用户输入的号码数量
                if (isActivated) {
                    final int maxTargetsNum = 2;
                    if (inputTargetNum > maxTargetsNum) {
                        strReason = activity.getString(R.string.bad_sms_targets_count_activated);
                    }
                } else {
                    final int maxTargetsNum = 1;
                    if (inputTargetNum > maxTargetsNum) {
                        strReason = activity.getString(R.string.bad_sms_targets_count_free);
                    }
                }
            }
        }
        // Type 4 also needs etRuleFrom, which applyWxLayout shows.
        if (strReason == null && this.ruleType == 4
                && StringUtils.isEmpty(etRuleFrom.getText().toString().trim())) {
            strReason = activity.getString(R.string.bad_from);
        }
        if (strReason == null && this.ruleType == 6) {
            // The whole trimmed field goes to EmailUtils.isValidEmail, so several addresses pass
            // only if that method accepts the combined text.
            if (StringUtils.isEmpty(etEmailTargets.getText().toString().trim())
                    || !EmailUtils.isValidEmail(etEmailTargets.getText().toString().trim())) {
                strReason = activity.getString(R.string.bad_email_address);
            } else if (StringUtils.isEmpty(etEmailTitle.getText().toString().trim())) {
                strReason = activity.getString(R.string.bad_email_title);
            }
        }
        // Type 5 needs ring, vibrate or both; with neither checked this reason is set and the
        // remaining checks are skipped.
        if (strReason == null && this.ruleType == 5
                && !cbRing.isChecked() && !cbVibrate.isChecked()) {
            strReason = activity.getString(R.string.bad_ring_types);
        } else if (strReason == null && StringUtils.isEmpty(etStartDate.getText().toString().trim())) {
            strReason = activity.getString(R.string.bad_rule_start_date);
        } else if (strReason == null && anyTimeConditionChecked()
                && StringUtils.isEmpty(etEndDate.getText().toString().trim())) {
            // This is reached only when at least one repeat box is checked. An empty end time or
            // end seconds is reported by its own check below.
            strReason = activity.getString(R.string.bad_rule_end_date);
        } else if (strReason == null && StringUtils.isEmpty(etStartTime.getText().toString().trim())) {
            // A start time is required for every type, after the end-date check that runs only
            // with a repeat box checked.
            strReason = activity.getString(R.string.bad_rule_start_time);
        } else if (strReason == null
                && (StringUtils.isEmpty(etStartTimeSeconds.getText().toString().trim())
                    || (Integer.parseInt(etStartTimeSeconds.getText().toString().trim()) < 0 || Integer.parseInt(etStartTimeSeconds.getText().toString().trim()) > 59))) {
            strReason = activity.getString(R.string.bad_rule_start_time_seconds);
        } else if (strReason == null && anyTimeConditionChecked()
                && StringUtils.isEmpty(etEndDate.getText().toString().trim())) {
            strReason = activity.getString(R.string.bad_rule_end_date);
        } else if (strReason == null && anyTimeConditionChecked()
                && StringUtils.isEmpty(etEndTime.getText().toString().trim())) {
            strReason = activity.getString(R.string.bad_rule_end_time);
        } else if (strReason == null && anyTimeConditionChecked()
                && (StringUtils.isEmpty(etEndTimeSeconds.getText().toString().trim())
                    || (Integer.parseInt(etEndTimeSeconds.getText().toString().trim()) < 0 || Integer.parseInt(etEndTimeSeconds.getText().toString().trim()) > 59)
                )) {
            strReason = activity.getString(R.string.bad_rule_end_time_seconds);
        } else if (strReason == null && cbTimeCondsByWeek.isChecked()
                && StringUtils.isEmpty(etTimeCondsByWeek.getText().toString().trim())) {
            strReason = activity.getString(R.string.bad_timeconds_week);
        } else if (strReason == null && cbTimeCondsByMonth.isChecked()
                && StringUtils.isEmpty(etTimeCondsByMonth.getText().toString().trim())) {
            strReason = activity.getString(R.string.bad_timeconds_month);
        } else if (strReason == null && cbTimeCondsByYear.isChecked()
                && StringUtils.isEmpty(etTimeCondsByYear.getText().toString().trim())) {
            strReason = activity.getString(R.string.bad_timeconds_year);
        } else if (strReason == null && cbBySimCard.isChecked()
                && StringUtils.isEmpty(etBySimCard.getText().toString())) {
            strReason = activity.getString(R.string.bad_reply_simcard);
        } else if (strReason == null && cbTimeCondsByHour.isChecked()
                && StringUtils.isEmpty(etRepeatHour.getText().toString())) {
            strReason = activity.getString(R.string.bad_rule_repeat_hours);
        } else if (strReason == null && cbTimeCondsByMin.isChecked()
                && StringUtils.isEmpty(etRepeatMin.getText().toString())) {
            strReason = activity.getString(R.string.bad_rule_repeat_mins);
        } else if (strReason == null && cbTimeCondsByMin.isChecked()
                && (StringUtils.isEmpty(etMinSeconds.getText().toString())
                    || (Integer.parseInt(etMinSeconds.getText().toString().trim()) < 0 || Integer.parseInt(etMinSeconds.getText().toString().trim()) > 59)
            )) {
            strReason = activity.getString(R.string.bad_rule_repeat_seconds);
        }
        // True means no check failed and failReason is left untouched.
        if (strReason == null) {
            return true;
        } else {
            failReason.append(strReason);
            return false;
        }
    }

    public String getRepeatTimeEnd() {
        // Gives null when the end time is empty or malformed, for example when no repeat was set
        // and the field was cleared.
        return toCompactTime(etEndTime.getText().toString().trim());
    }

    public boolean isMinlyChecked() {
        return cbTimeCondsByMin.isChecked();
    }

    public String getEndSeconds() {
        // Returned as text; validate checks its range only while a repeat box is checked.
        return etEndTimeSeconds.getText().toString().trim();
    }

    public boolean isMonthlyChecked() {
        return cbTimeCondsByMonth.isChecked();
    }

    public String getFrom() {
        // Meaningful only for type 4, which validate requires to have it.
        return etRuleFrom.getText().toString().trim();
    }

    public boolean isNotifyChecked() {
        return cbOtherCondsNotify.isChecked();
    }

    public String getMonthText() {
        // Returned trimmed, unvalidated beyond validate's emptiness check.
        return etTimeCondsByMonth.getText().toString().trim();
    }

    public boolean isRingChecked() {
        return cbRing.isChecked();
    }

    public int getRepeatHours() {
        // An empty field gives 1 hour; otherwise the trimmed text is parsed as an int.
        return StringUtils.isNotEmpty(etRepeatHour.getText().toString().trim()) ? Integer.parseInt(etRepeatHour.getText().toString().trim()) : 1;
    }

    public boolean isVibrateChecked() {
        return cbVibrate.isChecked();
    }

    public int getRepeatMins() {
        // An empty field gives 5 minutes; otherwise the trimmed text is parsed as an int.
        return StringUtils.isNotEmpty(etRepeatMin.getText().toString().trim()) ? Integer.parseInt(etRepeatMin.getText().toString().trim()) : 5;
    }

    public int getRepeatSeconds() {
        // An empty field gives 0 seconds, the rule's own default.
        return StringUtils.isNotEmpty(etMinSeconds.getText().toString().trim()) ? Integer.parseInt(etMinSeconds.getText().toString().trim()) : 0;
    }

    public boolean isWeeklyChecked() {
        return cbTimeCondsByWeek.isChecked();
    }

    public String getRuleDesc() {
        // Trimmed here although validate tests the untrimmed text.
        return tvRuleDesc.getText().toString().trim();
    }

    public boolean isWhenCharging() {
        return cbOtherCondsWhenCharing.isChecked();
    }

    public String getRuleContent() {
        // Trimmed, so leading and trailing spaces of the message are dropped, matching what the
        // preview button sends to TemplateUtil.fillTemplate.
        return etRuleContent.getText().toString().trim();
    }

    public boolean isWhenMuted() {
        // Plain read of the muted box, restored from isWhenSilence by loadRule.
        return cbOtherCondsWhenMuted.isChecked();
    }
}
