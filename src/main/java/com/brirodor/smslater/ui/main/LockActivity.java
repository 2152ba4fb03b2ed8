/*
 * Lock screen that unlocks the app with a password typed into an EditText or entered through an
 * on-screen digit keypad. The digit, back and clear handlers rewrite the field's text. onUnLock
 * checks the text with AccountUtils.checkLockPassword and opens MainActivity on a match, or clears
 * the field on a mismatch. Two recovery handlers send the stored lock password, formatted into a
 * template, to the email address or phone number saved in LockSettings: email on a worker thread,
 * SMS directly. onCreate must run initPasswordInput first, since every handler uses passwordInput.
 */
package com.brirodor.smslater.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.brirodor.base.BaseActivity;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.domain.MessageIn;
import com.brirodor.smslater.utils.AccountUtils;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.EmailUtils;
import com.brirodor.smslater.utils.LockSettings;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.MessageProcessor;
import com.brirodor.smslater.utils.NetworkUtils;
import com.brirodor.smslateren.R;

/**
 App 锁定 Activity
 */
public class LockActivity extends BaseActivity {
    /**
     * Assigned in initPasswordInput and null until onCreate runs it.
     */
    private EditText passwordInput;

    /**
     * The checkbox toggles visibility: checked drops the password variation so the characters
     * show, unchecked restores the masked text type.
     */
    private void initPasswordInput() {
        passwordInput = findViewById(R.id.etUnLockPasswd);
        CheckBox checkBox = findViewById(R.id.cbUnLockPasswdClearText);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }

    public void onClick0(View v) {
        // Each digit button appends one character by rewriting the whole text; for example "12"
        // followed by a tap on 3 gives "123".
        passwordInput.setText(passwordInput.getText().toString() + "0");
    }

    public void onClick1(View v) {
        passwordInput.setText(passwordInput.getText().toString() + "1");
    }

    public void onClick2(View v) {
        passwordInput.setText(passwordInput.getText().toString() + "2");
    }

    public void onClick3(View v) {
        passwordInput.setText(passwordInput.getText().toString() + "3");
    }

    public void onClick4(View v) {
        passwordInput.setText(passwordInput.getText().toString() + "4");
    }

    public void onClick5(View v) {
        passwordInput.setText(passwordInput.getText().toString() + "5");
    }

    public void onClick6(View v) {
        passwordInput.setText(passwordInput.getText().toString() + "6");
    }

    public void onClick7(View v) {
        passwordInput.setText(passwordInput.getText().toString() + "7");
    }

    public void onClick8(View v) {
        passwordInput.setText(passwordInput.getText().toString() + "8");
    }

    public void onClick9(View v) {
        passwordInput.setText(passwordInput.getText().toString() + "9");
    }

    public void onClickBack(View v) {
        String text = passwordInput.getText().toString();
        // Returning on empty text keeps substring(0, -1) from ever being reached; for example
        // "123" becomes "12".
        if (text.length() == 0)
            return;
        passwordInput.setText(text.substring(0, text.length() - 1));
    }

    public void onClickClear(View v) {
        passwordInput.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        initPasswordInput();
        this.setTitle(this.getString(R.string.navLock));
        // Records through AppUtils that the "lock" feature was tried.
        AppUtils.markVipFuncTried(this, "lock");
    }

    /**
     用邮箱发送密码
     */
    public void onForget2Email(View v) {
        // The variable is effectively final, so the anonymous Runnable and the lambda below can
        // capture it.
        String emailAddress = LockSettings.getLockEmail(this);
        if (StringUtils.isEmpty(emailAddress)) {
            Toast.makeText(this, R.string.forgetemail_notset, Toast.LENGTH_LONG).show();
            return;
        }

        // A failed network check only warns; execution continues to the send below.
        if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.network_not_ok, Toast.LENGTH_LONG).show();
        }
        // 发送到邮箱
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The body is the stored password inserted into the template with String.format,
                // the from address and message id are fixed literals, and the receive date is the
                // current time.
                final MessageIn message = new MessageIn();
                message.setFromAddress("111111");
                message.setRecvDate(System.currentTimeMillis());
                message.setMessageId("121212");
                message.setBody(String.format(getString(R.string.forget_lock_passwd_email_template), LockSettings.getLockPasswd(LockActivity.this)));
                // sendEmail runs on this worker thread; once it returns, the result is moved to
                // the main thread because a Toast must be shown there.
                EmailUtils.sendEmail(LockActivity.this, message, emailAddress);
                // The Boolean is not inspected, so the toast appears whenever sendEmail returns;
                // errors in the subscription are logged.
                Observable.just(Boolean.TRUE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(b -> showEmailSentToast(emailAddress, b)
                                , e -> LogUtil.logError("", e));
            }

            private void showEmailSentToast(String to, Boolean b) {
                Toast.makeText(LockActivity.this, String.format(getString(R.string.send_passwd2email_ok), to), Toast.LENGTH_LONG).show();
            }
        }).start();
    }

    /**
     用短信发送密码
     */
    public void onForget2Phone(View v) {
        // This path has no network check and calls sendSms on the calling UI thread.
        String phoneNo = LockSettings.getLockPhone(this);
        if (StringUtils.isEmpty(phoneNo)) {
            Toast.makeText(this, R.string.forgetphone_notset, Toast.LENGTH_LONG).show();
            return;
        }

        // 发送到手机
        MessageProcessor.sendSms(this,
                String.format(getString(R.string.forget_lock_passwd_email_template), LockSettings.getLockPasswd(this)),
                phoneNo);
        // The success toast follows as soon as sendSms returns.
        Toast.makeText(this, String.format(getString(R.string.send_passwd2phone_ok), phoneNo), Toast.LENGTH_LONG).show();
    }

    public void onUnLock(View v) {
        // The "validating" toast appears even when the field is empty; in that case nothing else
        // happens.
        Toast.makeText(this, R.string.validating_passwd, Toast.LENGTH_SHORT).show();
        // 判断密码
        if (this.passwordInput.getText().length() == 0)
            return;
        if (AccountUtils.checkLockPassword(this, passwordInput.getText().toString())) {
            // On a match MainActivity is started; this activity is not finished here.
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // A wrong password clears the field, so the next attempt starts empty.
            passwordInput.setText("");
            Toast.makeText(this, R.string.passwd_not_ok, Toast.LENGTH_LONG).show();
        }
    }

    public void onUnLockExit(View v) {
        finish();
    }
}
