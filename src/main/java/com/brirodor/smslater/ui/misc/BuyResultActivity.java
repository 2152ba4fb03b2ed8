/*
 * Shows the result of a purchase from an OrderRequest passed as JSON in the launching intent. It
 * lets the user copy the purchased code and emails that code to an address the user types twice.
 * onSendEmail validates the two addresses and stores the address on orderRequest. It then checks
 * the sent record and the sendInProgress flag, and asks for confirmation. sendEmail posts
 * orderRequest through runSendEmailJob on an IO thread and handles the reply on the main thread.
 * The sent record and the flag are in-memory instance fields, so they last only as long as this
 * activity object.
 */
package com.brirodor.smslater.ui.misc;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.util.Hasher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ClipboardUtils;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.ApiUrls;
import com.brirodor.smslater.utils.EmailUtils;
import com.brirodor.smslater.utils.HttpClientUtil;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslateren.R;
import com.syvotec.wozhuan3.common.domain.OrderRequest;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class BuyResultActivity extends BaseSubActivity {
    @BindView(R.id.tvBuyResult1)
    TextView tvBuyResult1;
    @BindView(R.id.tvBuyResultCode)
    TextView tvBuyResultCode;
    @BindView(R.id.tvBuyResult2)
    TextView tvBuyResult2;

    @BindView(R.id.etEmail1)
    EditText etEmail1;

    @BindView(R.id.etEmail2)
    EditText etEmail2;

    @BindView(R.id.rlCode)
    RelativeLayout rlCode;

    /**
     * Keyed by the hash of lcKey concatenated with the hash of the buyer email; a value of "true"
     * means the code was already sent for that pair, and onSendEmail then refuses another send.
     */
    private HashMap<String, String> sentCodeRecords = new HashMap<>();
    /**
     * Set in onSendEmail before the confirmation dialog; sendEmail clears it in onComplete, in
     * onError, after a successful reply, or when the failure dialog is answered.
     */
    private boolean sendInProgress = false;
    private Object sendLock = new Object();

    /**
     * Must run after orderRequest.setBuyerEmail, since the email is part of the key; any exception
     * while building the key counts as not sent.
     */
    private boolean hasSentCode() {
        try {
            String combined = Hasher.getInstance().hash(orderRequest.getLcKey()) + Hasher.getInstance().hash(orderRequest.getBuyerEmail());
            String prevVal = sentCodeRecords.get(combined);
            if (prevVal == "true") {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Builds the same key as hasSentCode; if building it throws, the exception is swallowed and
     * the pair stays unrecorded.
     */
    private void markCodeSent() {
        try {
            String combined = Hasher.getInstance().hash(orderRequest.getLcKey()) + Hasher.getInstance().hash(orderRequest.getBuyerEmail());
            sentCodeRecords.put(combined, "true");
        } catch (Exception ignored) {
        }
    }


    private OrderRequest orderRequest;
    private static HttpClientUtil httpClient = new HttpClientUtil();
    private static Gson gson = new Gson();

    /**
     * Removes one trailing comma only: "k1,k2," gives "k1,k2" and "k1,," gives "k1,"; null is
     * returned unchanged.
     */
    private String stripTrailingComma(String code) {
        if (code != null && code.endsWith(",")) {
            return code.substring(0, code.length() - 1);
        }
        return code;
    }

    private ProgressDialog progressDialog;

    /**
     * Exceptions from dismiss are ignored, and a null dialog is skipped.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * runSendEmailJob runs on the IO scheduler and its reply is delivered on the main thread; an
     * exception thrown inside subscribe reaches onError through Observable.create.
     */
    private void sendEmail() {
        LogUtil.logInfo("doRealSendEmail ...");
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws InterruptedException, ExecutionException, TimeoutException {
                        e.onNext(runSendEmailJob());
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onComplete() {
                sendInProgress = false;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // onSubscribe fires on the subscribing thread before the job starts, so the
                // progress dialog is shown first.
                showProgress();
            }

            @Override
            public void onError(Throwable e) {
                sendInProgress = false;
                onSendFailed(e.getMessage());
            }

            @Override
            public void onNext(String msg) {
                LogUtil.writeLogSafely(BuyResultActivity.this, "got send code result:" + msg);
                dismissProgress();
                // A reply counts as success unless it is null or contains "fail" in any case: "OK"
                // succeeds, while "Send FAILED" shows the failure dialog. The pair is recorded
                // only on success, so a failed send can be tried again.
                if (msg != null && !msg.toLowerCase().contains("fail")) {
                    try {
                        markCodeSent();
                        sendInProgress = false;
                        Toast.makeText(BuyResultActivity.this, R.string.send_code_success, Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        LogUtil.logError("", ex);
                    }
                } else {
                    ConfirmDialogs.showConfirm(BuyResultActivity.this, R.string.confirm_title, R.string.send_code_failed, new ConfirmDialogs.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            sendInProgress = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Only button index 0 starts sendEmail.
     */
    private void confirmSendEmail() {
        ConfirmDialogs.showConfirm(this, R.string.confirm_title, R.string.confirm_title, new ConfirmDialogs.DialogCallback() {
            @Override
            public void onResult(int which) {
                if (which == 0) {
                    sendEmail();
                }
            }
        });
    }

    /**
     * Blocks while the request runs, so its only caller is the subscribe call in sendEmail, which
     * runs on the IO scheduler. It posts orderRequest as JSON to the send-code URL, and timeout
     * and execution exceptions propagate to the caller.
     */
    private String runSendEmailJob() throws InterruptedException, ExecutionException, TimeoutException {
        LogUtil.writeLogSafely(BuyResultActivity.this, "doSendEmailJob " + orderRequest.getOrderNo() + " start");
        String result = httpClient.fetchDataWithTimeout(this,
                ApiUrls.getSendCodeEmailUrl(),
                gson.toJson(orderRequest));

        LogUtil.writeLogSafely(BuyResultActivity.this, "doSendEmailJob " + orderRequest.getOrderNo() + " done," + result);
        return result;
    }

    /**
     * Puts each comma-separated item on its own line: "a,b" and "a,b," both give "a\nb\n", because
     * split drops trailing empty items. A code without commas is returned unchanged, and code must
     * not be null.
     */
    private String formatCodeLines(String code) {
        if (code.contains(",")) {
            String[] items = code.split(",");
            StringBuffer codeBuf = new StringBuffer();
            for (String item : items) {
                codeBuf.append(item + "\n");
            }
            code = codeBuf.toString();
        }
        return code;
    }

    /**
     * orderRequest is assigned only here, and only when the intent carries extras; onCopyCode and
     * onSendEmail read it afterwards.
     */
    private void showOrderInfo() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().size() > 0) {
            String json = getIntent().getStringExtra("orderRequest");
            orderRequest = gson.fromJson(json, OrderRequest.class);

            tvBuyResult1.setText(Html.fromHtml(String.format(getString(R.string.buy_result), orderRequest.getSubject())));
            tvBuyResult2.setText(Html.fromHtml(String.format(getString(R.string.title_your_lckey), orderRequest.getOrderNo())));
            tvBuyResultCode.setText(formatCodeLines(orderRequest.getLcKey()));

            // The code box grows with the order count: 3 codes give a height of 3*40+100 = 220
            // pixels and 4 text lines.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlCode.getLayoutParams();
            lp.height = orderRequest.getOrderCount() * 40 + 100;
            rlCode.setLayoutParams(lp);

            tvBuyResultCode.setLines(orderRequest.getOrderCount() + 1);
            tvBuyResultCode.setMaxLines(orderRequest.getOrderCount() + 1);

        }
    }

    /**
     * Dismisses the progress dialog and shows the error text after the process_failed string,
     * separated by a colon.
     */
    public void onSendFailed(String errMsg) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        Toast.makeText(this, getString(R.string.process_failed) + ":" + errMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Title and message use the same string; the dialog is indeterminate and the user can cancel
     * it.
     */
    public void showProgress() {
        progressDialog = ProgressDialog.show(this, getString(R.string.processing), getString(R.string.processing), true, true);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Trims before stripping, so a comma followed by whitespace is still removed.
     */
    public void onCopyCode(View view) {
        ClipboardUtils.copy(this, stripTrailingComma(orderRequest.getLcKey().trim()));
        Toast.makeText(this, R.string.code_copied, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate; showOrderInfo runs
        // after binding because it writes to the bound views.
        setContentView(R.layout.activity_buy_result);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        showOrderInfo();
        setTitle(getString(R.string.title_buy_result));
    }

    /**
     * Wired to the tvBtnSendEmail view by BuyResultActivity_ViewBinding.
     */
    @OnClick
    public void onSendEmail() {
        String email1 = etEmail1.getText().toString().trim().toLowerCase();
        String email2 = etEmail2.getText().toString().trim().toLowerCase();
        if (StringUtils.isNotEmpty(email1) && StringUtils.isNotEmpty(email2)) {
            if (EmailUtils.isValidEmail(email1) && EmailUtils.isValidEmail(email2) && email1.toLowerCase().equals(email2)) {

                // Set before hasSentCode because the email is part of the record key.
                orderRequest.setBuyerEmail(email1);
                // The check and the setting of sendInProgress happen together. A second tap while
                // a send is pending, or after a success for the same pair, shows the repeat-send
                // message.
                synchronized (sendLock) {
                    if (hasSentCode() || sendInProgress) {
                        Toast.makeText(this, R.string.invalid_repeat_sendcode_email, Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        sendInProgress = true;
                    }
                }
                confirmSendEmail();
            } else {
                Toast.makeText(this, R.string.invalid_sendcode_email, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.invalid_sendcode_email, Toast.LENGTH_LONG).show();
        }
    }
}
