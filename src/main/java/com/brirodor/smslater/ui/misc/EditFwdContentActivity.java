/*
 * Settings screen for what forwarded messages contain. Each init method finds its widget, shows
 * the stored value from SettingsStore (or IncludeOwnerSettings), and then attaches a listener that
 * writes changes back. The checkboxes get their listeners only after their initial state is set,
 * so loading the screen does not rewrite those values. The source-number and source-name spinners
 * are linked: choosing "no" for the number also forces the name to "no". That linkage depends on
 * spinnerSourceName, which initContainSourceName assigns.
 */
package com.brirodor.smslater.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslater.ApiUrls;
import com.brirodor.smslater.Analytics;
import com.brirodor.smslater.RuleType;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.utils.IncludeOwnerSettings;
import com.brirodor.smslateren.R;

import java.util.ArrayList;
import java.util.List;

/** 转发内容设置 */
public class EditFwdContentActivity extends BaseSubActivity {

  /**
   * Each field is filled by its init method during onCreate; the fields are null until then.
   */
  CheckBox cbFwdSuffix;
  CheckBox cbFwdIncludeOwner;
  CheckBox cbSplitLongSms;
  CheckBox cbJudgeFwdByContent;
  Spinner spinnerSourceNumber;
  Spinner spinnerSourceName;


  // 初始化转发时包含短信源名称的选择控件
  private void initContainSourceName() {
    // A missing value shows index 0 ("no"). Any stored value other than SOURCE_NAME_OFF shows
    // "yes".
    String contain_source_name =
        SettingsStore.getInstance(EditFwdContentActivity.this).getValue("contain_source_name");

    spinnerSourceName = findViewById(R.id.spinnerContainSourceName);

    List<String> list = new ArrayList<>();
    // The list order sets the meaning of positions: 0 is "no" and 1 is "yes", the same in both
    // spinners.
    list.add(getString(R.string.notify_contain_source_number_no));
    list.add(getString(R.string.notify_contain_source_number_yes));
    ArrayAdapter<String> dataAdapter =
        new ArrayAdapter<>(EditFwdContentActivity.this, android.R.layout.simple_spinner_item, list);

    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinnerSourceName.setAdapter(dataAdapter);
    if (null == contain_source_name) {
      spinnerSourceName.setSelection(0);
    } else {
      spinnerSourceName.setSelection((contain_source_name.equals(RuleType.SOURCE_NAME_OFF) ? 0 : 1));
    }
    spinnerSourceName.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {

          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Writes a value on every selection the spinner reports, not only on user changes.
            String tmpValue = (position == 0 ? RuleType.SOURCE_NAME_OFF : RuleType.SOURCE_NAME_ON);
            SettingsStore.getInstance(EditFwdContentActivity.this)
                .putValue("contain_source_name", tmpValue);
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {}
        });
  }

  // 初始化转发时包含短信源信息的选择控件
  private void initContainSourceNumber() {
    String contain_source_number =
        SettingsStore.getInstance(EditFwdContentActivity.this).getValue("contain_source_number");

    // 是否包含短信源
    spinnerSourceNumber = findViewById(R.id.spinnerContainSourceNumber);

    List<String> list = new ArrayList<>();

    list.add(getString(R.string.notify_contain_source_number_no));
    list.add(getString(R.string.notify_contain_source_number_yes));
    ArrayAdapter<String> dataAdapter =
        new ArrayAdapter<>(EditFwdContentActivity.this, android.R.layout.simple_spinner_item, list);

    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinnerSourceNumber.setAdapter(dataAdapter);
    if (null == contain_source_number) {
      spinnerSourceNumber.setSelection(0);
    } else {
      // Only SOURCE_NUMBER_OFF maps to "no"; an unknown stored value shows "yes".
      spinnerSourceNumber.setSelection((contain_source_number.equals(ApiUrls.SOURCE_NUMBER_OFF) ? 0 : 1));
    }
    spinnerSourceNumber.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {

          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            SettingsStore store = SettingsStore.getInstance(EditFwdContentActivity.this);
            if (position == 0) {
              // Turning the source number off also forces the source name off, in the store and in
              // the name spinner on screen.
              store.putValue("contain_source_number", ApiUrls.SOURCE_NUMBER_OFF);
              // 设置联动
              SettingsStore.getInstance(EditFwdContentActivity.this)
                  .putValue("contain_source_name", RuleType.SOURCE_NAME_OFF);
              // spinnerSourceName is assigned in initContainSourceName, which onCreate calls after
              // this method.
              spinnerSourceName.setSelection(0);
            } else {
              store.putValue("contain_source_number", ApiUrls.SOURCE_NUMBER_ON);
            }
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {}
        });
  }

  // 启用转发内容后缀
  private void initFwdSuffix() {
    cbFwdSuffix = findViewById(R.id.cbFwdSuffix);

    String isOpenFwdSignature =
        SettingsStore.getInstance(this).getValue("FWD_SIGNATURE_SWITCH");
    if (null != cbFwdSuffix) {
      // Only a value that parses as true ("true", in any case) checks the box; a missing or other
      // value leaves it unchecked.
      cbFwdSuffix.setChecked(
          (isOpenFwdSignature != null && Boolean.parseBoolean(isOpenFwdSignature)));
    }

    cbFwdSuffix.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Checking the box stores "true" and opens the suffix editor. Unchecking only stores
            // "false".
            SettingsStore.getInstance(EditFwdContentActivity.this)
                .putValue("FWD_SIGNATURE_SWITCH", String.valueOf(isChecked));
            // 点击一次，即弹出编辑界面
            if (isChecked) {
              Intent it = new Intent(EditFwdContentActivity.this, EditFwdSuffixActivity.class);
              startActivity(it);
            }
          }
        });

    RelativeLayout rl = findViewById(R.id.rlFwdSuffix);
    if (null != rl) {
      // Tapping the row opens the suffix editor whether or not the checkbox is on.
      rl.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent it = new Intent(EditFwdContentActivity.this, EditFwdSuffixActivity.class);
              startActivity(it);
            }
          });
    }
  }

  // 转发时包含短信接收手机号
  private void initIncludeOwner() {
    cbFwdIncludeOwner = findViewById(R.id.cbFwdIncludeOwner);
    boolean includeOwner = IncludeOwnerSettings.isIncludeOwner(this);
    // Set before the listener is attached, so this initial state is not written back.
    cbFwdIncludeOwner.setChecked(includeOwner);
    cbFwdIncludeOwner.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            IncludeOwnerSettings.setIncludeOwner(EditFwdContentActivity.this, isChecked);
          }
        });
  }

  // 根据内容判断状态
  private void initJudgeByContent() {
    cbJudgeFwdByContent = findViewById(R.id.cbJudgeFwdStateByContent);
    String tmpProp =
        SettingsStore.getInstance(this).getValue("FWDSTATE_BY_CONTENT_SWITCH");

    // Same rule as the suffix switch: a missing or non-"true" value shows unchecked.
    cbJudgeFwdByContent.setChecked(
        (tmpProp != null && Boolean.parseBoolean(tmpProp)));

    cbJudgeFwdByContent.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            SettingsStore.getInstance(EditFwdContentActivity.this)
                .putValue("FWDSTATE_BY_CONTENT_SWITCH", String.valueOf(isChecked));
          }
        });
  }

  // 拆分超长短信
  private void initSplitLongSms() {
    String splitLongSms = SettingsStore.getInstance(this).getValue("split_long_sms");

    // The field is still null on the first call, so the checkbox is looked up here.
    if (null == cbSplitLongSms) {
      cbSplitLongSms = findViewById(R.id.cbSplitLongSMS);
    }
    try {
      // Only a stored true checks the box. Otherwise it is left in the layout's default state
      // rather than set to false.
      if (null != splitLongSms && splitLongSms.length() > 0 && Boolean.parseBoolean(splitLongSms)) {
        if (null != cbSplitLongSms) {
          cbSplitLongSms.setChecked(true);
        }
      }
    } catch (Exception ignored) {
    }
    if (null != cbSplitLongSms) {
      // The listener is attached after the stored value is applied, so opening the screen does not
      // rewrite the setting or log split_long_sms_on.
      cbSplitLongSms.setOnCheckedChangeListener(
          new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
              String event;
              if (isChecked) {
                event = "split_long_sms_on";
                SettingsStore.getInstance(EditFwdContentActivity.this)
                    .putValue("split_long_sms", "true");
              } else {
                event = "split_long_sms_off";
                SettingsStore.getInstance(EditFwdContentActivity.this)
                    .putValue("split_long_sms", "false");
              }
              // One analytics event per toggle, named after the new state.
              Analytics.logEvent(event);
            }
          });
    }
  }

  @Override
  protected int getToolbarId() {
    return R.id.toolbar;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The content view is set before super.onCreate, as in the other screens here. The init
    // methods then look up their views in that layout.
    setContentView(R.layout.activity_settings_fwdcontent);
    super.onCreate(savedInstanceState);
    // 启用转发内容后缀
    initFwdSuffix();
    // 转发时包含短信接收手机号
    initIncludeOwner();
    // 拆分超长短信
    initSplitLongSms();
    // 根据内容判断转发状态。
    initJudgeByContent();
    // 初始化转发时包含短信源信息的选择控件
    initContainSourceNumber();
    // 初始化转发时包含短信源名称的选择控件
    initContainSourceName();

    setTitle(getString(R.string.nav_fwdcontent));
  }
}
