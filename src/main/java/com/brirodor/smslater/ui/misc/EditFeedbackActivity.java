/*
 * Collects free-text feedback and stores it as a setting. onSaveFeedback accepts only text longer
 * than six characters after trimming. It then saves the text, sets a sent flag and passes the text
 * to analytics.
 */
package com.brirodor.smslater.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.utils.AnalyticsHelper;
import com.brirodor.smslateren.R;

public class EditFeedbackActivity extends BaseSubActivity {
  EditText etFeedback;

  // 保存反馈信息
  private void saveFeedbackPref(String key, String val) {
    SettingsStore.getInstance(getBaseContext()).putValue(key, val);
  }

  @Override
  protected int getToolbarId() {
    return R.id.toolbar;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_feedback);
    super.onCreate(savedInstanceState);
    etFeedback = findViewById(R.id.etFeedback);
    setTitle(getString(R.string.edit_feedback_title));
  }

  public void onSaveFeedback(View v) {
    int toastMsgId = R.string.save_feedback_failed;
    // Null or whitespace-only input does nothing: no toast, and the screen stays open.
    if (null != etFeedback && etFeedback.getText().toString().trim().length() != 0) {
      // 反馈内容的内容需要超过6个字
      if (etFeedback.getText() != null && etFeedback.getText().toString().trim().length() > 6) {
        toastMsgId = R.string.save_feedback_ok;
        String content = etFeedback.getText().toString().trim();

        saveFeedbackPref("feedback", content);
        // Marks that feedback was sent, stored as the string "true".
        SettingsStore.getInstance(this).putValue("sent_feedback", "true");

        AnalyticsHelper.putProperty("submitFeedback",content);
      }
      Toast.makeText(getBaseContext(), getString(toastMsgId), Toast.LENGTH_LONG).show();
      finish();
    }
  }


}
