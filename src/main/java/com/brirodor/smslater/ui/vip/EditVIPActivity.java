/*
 * Lets the user become VIP in one of two ways: type an activation code, or buy one through Alipay.
 * Buying is a chain of steps. startBuyFlow fetches prices off the main thread. showBuyTypeDialog
 * collects product and count while updatePrice keeps totalPrice, subjectCode and subjectName
 * current. showPaymentTypeDialog confirms the total. requestOrderInfo has the server create an
 * order, and startAlipayPay passes the returned order string to the Alipay SDK, whose result comes
 * back through handler. Afterwards onPaymentComplete re-queries the stored orderRequest. Code
 * activation runs onSaveVip2, submitVipRegistration, handleVipResponse, confirmVipBound, then
 * activateVip, and every network step shares progressDialog.
 */
package com.brirodor.smslater.ui.vip;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.smslater.App;
import com.brirodor.smslater.ApiUrls;
import com.brirodor.smslater.domain.RegResponse;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.ui.misc.BuyResultActivity;
import com.brirodor.smslater.utils.AnalyticsHelper;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.Analytics;
import com.brirodor.smslater.utils.Crypto;
import com.brirodor.smslater.utils.HttpClientUtil;
import com.brirodor.smslater.utils.LicenseUtil;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslater.utils.NetworkUtils;
import com.brirodor.smslater.utils.RegisterManager;
import com.brirodor.smslateren.R;
import com.syvotec.wozhuan3.common.domain.OrderRequest;
import com.syvotec.wozhuan3.common.domain.PriceRequest;
import com.syvotec.wozhuan3.common.domain.PriceResponse;
import com.syvotec.wozhuan3.common.domain.Reg3Req;
import com.syvotec.wozhuan3.common.domain.VipRequest;
import com.syvotec.wozhuan3.common.domain.VipResponse;
import com.syvotec.wozhuan3.common.domain.VipResponseWrapper;

import common.util.SimpleCipher;
import com.brirodor.base.utils.StringUtils;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class EditVIPActivity extends BaseSubActivity {
    /**
     * Shared by all instances to serialise request objects and to parse the server's JSON replies.
     */
    private static Gson gson = new Gson();
    /**
     * Static client used by every network method here; each call returns the response body
     * synchronously as a String, so it is only invoked from the io scheduler.
     */
    private static HttpClientUtil requester = new HttpClientUtil();
    private RadioGroup buyTypeGroup;
    private RadioGroup paymentTypeGroup;
    private EditText buyCountEdit;
    /**
     * Decimal string of count times unit price, written by updatePrice and read by isBuyInputValid
     * and the payment dialog; it stays null until a product radio has been checked.
     */
    private String totalPrice;
    private TextView totalPriceText;
    private TextView buyRefundButton;
    private TextView buyStartButton;
    private TextView gotoBuy2Button;
    private TextView paymentCompleteButton;
    private RadioButton twoYearCodeRadio;
    private RadioButton lifetimeCodeRadio;
    private RadioButton alipayRadio;
    /**
     * Last order posted to the create-order endpoint. onPaymentComplete resends it to ask for
     * payment status, so buildOrderInfo must have run first; otherwise queryOrderInfo returns its
     * "failed" sentinel.
     */
    private OrderRequest orderRequest;
    /**
     * Set by startBuyFlow; its price map keys timer_732_cn and timer_ever_cn feed the radio labels
     * and totals, and its order number becomes the order's number.
     */
    private PriceResponse priceResponse;
    private ProgressDialog progressDialog;
    /**
     * subjectCode and subjectName are chosen by updatePrice from the checked radio and copied into
     * the OrderRequest by buildOrderInfo.
     */
    private String subjectCode;
    private String subjectName;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj is the result map that PayTask.payV2 returned in startAlipayPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ConfirmDialogs.showConfirm(EditVIPActivity.this,
                                R.string.confirm_title, R.string.alipay_success, new ConfirmDialogs.DialogCallback() {
                                    @Override
                                    public void onResult(int confirmId) {
                                        // The button is revealed before the next prompt, so the
                                        // user can still query the order later if they decline it.
                                        paymentCompleteButton.setVisibility(View.VISIBLE);
                                        ConfirmDialogs.showConfirm(EditVIPActivity.this,
                                                R.string.confirm_title, R.string.confirm_show_code, new ConfirmDialogs.DialogCallback() {
                                                    @Override
                                                    public void onResult(int confirmId) {
                                                        // 0 is the confirm choice; onPaymentComplete ignores
                                                        // its View argument, so null is accepted.
                                                        if (confirmId == 0) {
                                                            onPaymentComplete(null);
                                                        }
                                                    }
                                                });
                                    }
                                });
                    } else {
                        ConfirmDialogs.showConfirm(EditVIPActivity.this,
                                R.string.confirm_title, R.string.alipay_failed, new ConfirmDialogs.DialogCallback() {
                                    @Override
                                    public void onResult(int confirmId) {
                                    }
                                });
                    }
                    break;
                }
            }
        }
    };

    /**
     * Exceptions from dismiss are swallowed, so closing a dialog whose window is already gone
     * cannot crash the calling callback.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * activateVip runs whichever button the user presses, since confirmId is not checked.
     */
    private void confirmVipBound(final String vipResult) {
        ConfirmDialogs.showConfirm(this, R.string.confirm_title,
                R.string.confirm_vip_bound,
                new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int confirmId) {
                        activateVip(vipResult);
                    }
                });
    }

    /**
     * Runs on the io thread from requestOrderInfo and rebuilds orderRequest from the current
     * dialog state. The reply is either the order string for Alipay or text containing "failed".
     * An empty or non-numeric count makes parseInt throw, which Rx routes to onError.
     */
    private String buildOrderInfo(String orderNo) throws InterruptedException, ExecutionException, TimeoutException {
        orderRequest = new OrderRequest();
        orderRequest.setOrderCount(Integer.parseInt(buyCountEdit.getText().toString().trim()));
        orderRequest.setOrderNo(orderNo);
        orderRequest.setSubject(subjectName);
        orderRequest.setSubjectCode(subjectCode);
        orderRequest.setBuyerAppBuild(AppUtils.getAppChannel(this));
        orderRequest.setBuyerAppName(getString(R.string.app_name));
        orderRequest.setSubjectType("timer");
        orderRequest.setBuyerAppVersion(App.getVersionNameWithFallback(this));
        orderRequest.setBuyerDeviceId(App.getDeviceId(this));
        orderRequest.setBuyerEmail("");
        orderRequest.setBuyerUsername("");
        orderRequest.setPlatform(1);

        String res = requester.fetchDataWithTimeout(this, ApiUrls.getCreateOrderUrl(), gson.toJson(orderRequest));
        return res;
    }

    /**
     * Returns a sentinel containing "failed" instead of throwing when no order exists;
     * onPaymentComplete's "fail" check turns it into the no-order dialog.
     */
    private String queryOrderInfo() throws InterruptedException, ExecutionException, TimeoutException {
        if (orderRequest == null) {
            return "failed,no order yet";
        }

        String res = requester.fetchDataWithTimeout(this, ApiUrls.getQueryOrderUrl(), gson.toJson(orderRequest));
        return res;
    }

    /**
     * Asks for prices of the "timer" subject type for this build's channel; startBuyFlow parses
     * the reply into PriceResponse.
     */
    private String fetchPrice() throws InterruptedException, ExecutionException, TimeoutException {
        PriceRequest priceRequest = new PriceRequest();
        priceRequest.setSubjectType("timer");
        priceRequest.setBuildType(AppUtils.getAppChannel(this));
        String res = requester.fetchDataWithTimeout(this, ApiUrls.getQueryPriceUrl(),
                gson.toJson(priceRequest));
        return res;
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void startAlipayPay(final String orderInfo) {
        // PayTask.payV2 returns only when the Alipay flow ends, so it runs on a new thread and the
        // result map is sent back through handler as message 1.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(EditVIPActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Posts the already serialised VipRequest to the regAutoReplyVipP2 path of the server URL;
     * called only from the io scheduler in onSaveVip2.
     */
    private String submitVipRegistration(String value) throws InterruptedException, ExecutionException, TimeoutException {
        String s = ApiUrls.getServerUrl(this);
        String res = requester.fetchDataWithTimeout(this,
                s + "/regAutoReplyVipP2",
                value);
        return res;
    }


    /**
     * The payment-complete button starts hidden until an Alipay success. ProEn builds hide the
     * refund and buy-start buttons, and ProCn builds hide the second buy link.
     */
    private void initViews() {
        this.paymentCompleteButton = findViewById(R.id.btnPaymentComplete);
        this.paymentCompleteButton.setVisibility(View.GONE);

        this.buyRefundButton = findViewById(R.id.btnBuyRefund);
        this.buyStartButton = findViewById(R.id.btnBuyStart);
        this.gotoBuy2Button = findViewById(R.id.btnGotoBuy2);
        if (AppUtils.isProEnPrefixed(this)) {
            this.buyRefundButton.setVisibility(View.GONE);
            this.buyStartButton.setVisibility(View.GONE);
        }
        if (AppUtils.isProCnPrefixed(this)) {
            this.gotoBuy2Button.setVisibility(View.GONE);
        }
    }

    /**
     * Needs priceResponse and buyTypeGroup to be set, which showBuyTypeDialog and startBuyFlow
     * ensure before calling it. The listener recomputes the total each time the product choice
     * changes.
     */
    private void setupPriceLabels(View view) {
        twoYearCodeRadio = (RadioButton) view.findViewById(R.id.rbTwoYearCode); // timer_732_cn
        lifetimeCodeRadio = (RadioButton) view.findViewById(R.id.rbLifetimeCode); // timer_ever_cn

        twoYearCodeRadio.setText(String.format(getString(R.string.title_two_years_code),
                priceResponse.getPriceMap().get("timer_732_cn")));
        lifetimeCodeRadio.setText(String.format(getString(R.string.title_lifetime_code),
                priceResponse.getPriceMap().get("timer_ever_cn")));
        buyTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updatePrice();
            }
        });
    }

    /**
     * Alipay is the one payment option that gets pre-selected, each time the payment dialog is
     * built.
     */
    private void selectAlipay(View view) {
        alipayRadio = (RadioButton) view.findViewById(R.id.rbAlipay);
        alipayRadio.setChecked(true);
    }

    /**
     * Accepts only a checked product and a total greater than 0 and at most 3000. Example: count 2
     * at unit price "68" gives "136", which passes; with no radio checked the first test rejects.
     */
    private boolean isBuyInputValid() {
        if (buyTypeGroup.getCheckedRadioButtonId() == -1) {
            return false;
        }
        double priceDouble = Double.parseDouble(totalPrice);
        if (priceDouble <= 0 || priceDouble > 3000d) {
            return false;
        }
        return true;
    }

    /**
     * Starts a purchase. Prices are fetched on io, then on the main thread the product dialog, the
     * payment dialog and placeOrder follow in turn. Each dialog reports 0 for OK.
     */
    private void startBuyFlow() {
        io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws InterruptedException, ExecutionException, TimeoutException {
                e.onNext(fetchPrice());
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProcessing();
                    }

                    @Override
                    public void onNext(String s) {
                        dismissProgress();
                        if (s != null) {
                            priceResponse = gson.fromJson(s,
                                    PriceResponse.class);
                            LogUtil.writeLogSafely(EditVIPActivity.this, "got alipay query price result:" + s);
                            // A missing or empty price map counts as a failed price lookup.
                            if (priceResponse != null && priceResponse.getPriceMap() != null && priceResponse.getPriceMap().size() > 0) {
                                showBuyTypeDialog(new ConfirmDialogs.DialogCallback() {
                                    @Override
                                    public void onResult(int which) {
                                        if (which == 0) {
                                            // Validation runs after OK, so an unchecked product or
                                            // out-of-range total only produces a toast and the
                                            // dialog is gone.
                                            if (isBuyInputValid()) {
                                                // 选择支付渠道
                                                showPaymentTypeDialog(new ConfirmDialogs.DialogCallback() {
                                                    @Override
                                                    public void onResult(int which) {
                                                        if (which == 0) {
                                                            // The order number from the price reply identifies
                                                            // this purchase when the server creates the order.
                                                            placeOrder(priceResponse.getOrderNo());
                                                        }
                                                    }
                                                });
                                            } else {
                                                Toast.makeText(EditVIPActivity.this, R.string.invalid_buy_type, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                });
                            } else {
                                Toast.makeText(EditVIPActivity.this, R.string.query_price_failed, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // showBuyError also dismisses the progress dialog.
                        showBuyError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Creates the server order on io, then starts Alipay with the returned string, unless it is
     * null or contains "failed".
     */
    private void requestOrderInfo(final String orderNo) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws InterruptedException, ExecutionException, TimeoutException {
                e.onNext(buildOrderInfo(orderNo));
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProcessing();
                    }

                    @Override
                    public void onNext(String s) {
                        dismissProgress();
                        LogUtil.logInfo("got alipay orderinfo result:" + s);
                        if (s != null && s.indexOf("failed") == -1) {
                            startAlipayPay(s);
                        } else {
                            Toast.makeText(EditVIPActivity.this, R.string.buy_failed, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        showBuyError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Stores the entered code under DB_VIP_PASSWD on a new thread, off the UI thread.
     */
    private void savePasswd(final String passwd) {
        new Thread(new Runnable() {
            public void run() {
                SettingsStore.getInstance(EditVIPActivity.this).putValue("DB_VIP_PASSWD", passwd);
            }
        }).start();
    }

    /**
     * Binds buyTypeGroup, totalPriceText and buyCountEdit from the inflated layout. updatePrice,
     * isBuyInputValid and buildOrderInfo read these fields, so they are valid only after this
     * dialog has been shown.
     */
    private void showBuyTypeDialog(final ConfirmDialogs.DialogCallback callback) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = this.getLayoutInflater().inflate(R.layout.dialog_vip_choose_activation_type, null);

        buyTypeGroup = (RadioGroup) view.findViewById(R.id.rg_choose_buy_type);
        totalPriceText = (TextView) view.findViewById(R.id.tvBuyTotalPriceResult);
        buyCountEdit = (EditText) view.findViewById(R.id.etBuyCount);
        buyCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is ignored, so the user can clear the field and retype.
                if (s.toString().trim().length() > 0) {
                    // Non-numeric text leaves bc at 0, which triggers the warning. Valid counts
                    // are 1 to 10: "3" recomputes the total, while "11" or "x" shows
                    // invalid_buy_count.
                    int bc = 0;
                    try {
                        bc = Integer.parseInt(s.toString());
                    } catch (Exception e) {
                    }
                    if (bc <= 0 || bc > 10) {
                        // 最多只能购买10件
                        ConfirmDialogs.showConfirm(EditVIPActivity.this,
                                R.string.confirm_title, R.string.invalid_buy_count, new ConfirmDialogs.DialogCallback() {
                                    @Override
                                    public void onResult(int confirmId) {
                                    }
                                });
                    } else {
                        updatePrice();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setupPriceLabels(view);
        dialog.setView(view);
        dialog.setTitle(this.getString(R.string.title_choose_buy_type));

        dialog.setPositiveButton(this.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    // OK is reported on the UI thread with 0; cancel calls back directly with 1.
                    EditVIPActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(0);
                        }
                    });
                }
            }
        });
        dialog.setNegativeButton(this.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onResult(1);
                }
            }
        });
        AlertDialog aDialog = dialog.create();
        // Height is fixed at 400 pixels with wrapping width, and it is set after create and before
        // show.
        aDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, 400);
        aDialog.show();
    }

    /**
     * Shows the already validated total and pre-selects Alipay; like the product dialog, OK
     * reports 0 and cancel reports 1.
     */
    private void showPaymentTypeDialog(final ConfirmDialogs.DialogCallback callback) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = this.getLayoutInflater().inflate(R.layout.dialog_vip_choose_payment_type, null);
        paymentTypeGroup = (RadioGroup) view.findViewById(R.id.rg_choose_payment_type);
        selectAlipay(view);
        TextView tvConfirmTotalPrice = (TextView) view.findViewById(R.id.tvBuyTotalPriceConfirmValue);
        tvConfirmTotalPrice.setText(String.valueOf(totalPrice));

        dialog.setView(view);
        dialog.setTitle(this.getString(R.string.title_choose_payment_type));
        dialog.setPositiveButton(this.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    EditVIPActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(0);
                        }
                    });
                }
            }
        });
        dialog.setNegativeButton(this.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onResult(1);
                }
            }
        });

        AlertDialog aDialog = dialog.create();
        aDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, 400);
        aDialog.show();
    }

    /**
     * Saves the returned code as the license, shows success and finishes. The finally block
     * re-registers with RegisterManager whether or not saving threw.
     */
    private void activateVip(String vipResult) {
        try {
            // install code
            LicenseUtil.saveLicense(this, vipResult);
            Toast.makeText(this, R.string.vip_ok, Toast.LENGTH_LONG).show();
            Analytics.logEvent(this, "vipSuccess");
            finish();
        } catch (Exception e) {
        } finally {
            try {
                RegisterManager.getInstance().register(this, false);
                Analytics.logEvent(this, "vipSuccess");
            } catch (Exception e2) {

            }
        }
    }

    /**
     * Recomputes totalPrice with BigDecimal, which keeps decimal prices exact: count 3 at "19.9"
     * gives "59.7". A count outside 1 to 10 is priced as 1. If parsing fails or a price is
     * missing, the error is logged and the previous total stays shown.
     */
    private void updatePrice() {
        try {
            int buyCount = Integer.parseInt(buyCountEdit.getText().toString().trim());
            if (buyCount <= 0 || buyCount > 10) {
                buyCount = 1;
            }
            int checkedButtonId = buyTypeGroup.getCheckedRadioButtonId();
            if (checkedButtonId == twoYearCodeRadio.getId()) {
                this.subjectName = "懒人定时短信两年激活码";
                subjectCode = "timer_732_cn";
                this.totalPrice = String.valueOf(
                        new BigDecimal(buyCount).multiply(new BigDecimal(
                                this.priceResponse.getPriceMap().get("timer_732_cn"))));
            } else if (checkedButtonId == lifetimeCodeRadio.getId()) {
                this.subjectName = "懒人定时短信永久激活码";
                subjectCode = "timer_ever_cn";
                this.totalPrice = String.valueOf(
                        new BigDecimal(buyCount).multiply(new BigDecimal(
                                this.priceResponse.getPriceMap().get("timer_ever_cn"))));
            }
            totalPriceText.setText(this.totalPrice);
        } catch (Exception e) {
            LogUtil.logError("", e);
        }
    }

    /**
     * Called from the payment dialog's OK path; all the work happens in requestOrderInfo.
     */
    public void placeOrder(String orderNo) {
        requestOrderInfo(orderNo);
    }

    /**
     * Closes any progress dialog, then toasts buy_failed followed by the message.
     */
    public void showBuyError(final String message) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        Toast.makeText(this, getString(R.string.buy_failed) + ":" + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Closes any progress dialog, then toasts vip_failed_submit_failed followed by the message.
     */
    public void showVipSubmitError(final String message) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        Toast.makeText(this, getString(R.string.vip_failed_submit_failed) + ":" + message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Click handler for the buy button; startBuyFlow runs only when the user confirms with choice
     * 0.
     */
    public void onBuyStart0(View view) {
        ConfirmDialogs.showConfirm(this,
                R.string.confirm_title, R.string.confirm_buy, new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            startBuyFlow();
                        }
                    }
                });
    }

    /**
     * Inserts "-" into the code field, replacing the selection or at the cursor. Math.max turns a
     * -1 position into 0, and min/max handle a selection made backwards.
     */
    public void onClickSlash(View view) {
        final EditText edittext = findViewById(R.id.etVipPasswd);
        int start = Math.max(edittext.getSelectionStart(), 0);
        int end = Math.max(edittext.getSelectionEnd(), 0);
        edittext.getText().replace(Math.min(start, end), Math.max(start, end),
                "-", 0, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run after setContentView, because it looks up views in this layout.
        this.setContentView(R.layout.activity_edit_vip);
        super.onCreate(savedInstanceState);
        initViews();
        setTitle(getString(R.string.navBeVip));
    }

    /**
     * Opens the free-code help page, using the English page for ProEn builds.
     */
    public void onGetFreeCode(View view) {
        String url = "http://vendor.example/helps/free_timer_code.html";
        if (AppUtils.isProEnPrefixed(this)) {
            url = "http://vendor.example/en/smslater/free_timer_code.html";
        }
        AppUtils.openUrl(this, url);
    }

    /**
     * shop_url is opened through AppUtils when it points at the app's own site; any other URL goes
     * to the system with ACTION_VIEW.
     */
    public void onGotoBuy(View view) {
        String url = this.getString(R.string.shop_url);
        Uri content_url = Uri.parse(url);
        if (url.contains("vendor.example")) {
            AppUtils.openUrl(this, url);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, content_url));
        }
    }

    /**
     * ProEn builds open the English shop page with a slide-in animation; every other build falls
     * back to onGotoBuy.
     */
    public void onGotoBuy2(View view) {
        if (AppUtils.isProEnPrefixed(this)) {
            AppUtils.openUrl(this, "https://www.vendor.example/en/smslater");
            overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
        } else {
            onGotoBuy(view);
        }
    }

    /**
     * Queries the status of the current orderRequest on io. A reply containing "fail" in any
     * letter case, including queryOrderInfo's no-order sentinel, shows no_order_found. Otherwise
     * the reply is parsed as an OrderRequest.
     */
    public void onPaymentComplete(View view) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws InterruptedException, ExecutionException, TimeoutException {
                e.onNext(queryOrderInfo());
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProcessing();
                    }

                    @Override
                    public void onNext(String s) {
                        dismissProgress();
                        if (s != null && s.toLowerCase().contains("fail") == false) {
                            try {
                                OrderRequest orderRequest = gson.fromJson(s, OrderRequest.class);
                                LogUtil.logInfo("got alipay query orderinfo result:" + orderRequest.getOrderNo());
                                // Any ipnResult other than 1 shows buy_failed instead.
                                if (orderRequest.getIpnResult() == 1) {
                                    // 已经支付收到钱了
                                    Intent intent = new Intent(EditVIPActivity.this, BuyResultActivity.class);
                                    // The raw reply JSON is passed under the extra key
                                    // orderRequest.
                                    intent.putExtra("orderRequest", s);
                                    EditVIPActivity.this.startActivity(intent);
                                } else {
                                    ConfirmDialogs.showConfirm(EditVIPActivity.this, R.string.confirm_title, R.string.buy_failed, new ConfirmDialogs.DialogCallback() {
                                        @Override
                                        public void onResult(int confirmId) {
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                LogUtil.logError("", e);
                            }
                        } else {
                            ConfirmDialogs.showConfirm(EditVIPActivity.this, R.string.confirm_title, R.string.no_order_found, new ConfirmDialogs.DialogCallback() {
                                @Override
                                public void onResult(int confirmId) {
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        showBuyError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Activates a typed code. The input is trimmed and uppercased and must pass the length and
     * hyphen check and a network check. Then the code is saved locally and a VipRequest carrying
     * the encoded code, device id, time and the ciphered registration user is sent.
     */
    public void onSaveVip2(View view) {
        AnalyticsHelper.putProperty("clickActivate", "true");
        EditText etVipPasswd = (EditText) findViewById(R.id.etVipPasswd);
        final String vip = etVipPasswd.getText().toString().trim().toUpperCase();

        // 4 * 4 + 3 is 19 characters, and at least one hyphen is required.
        if (vip.length() == (4 * 4 + 3) && vip.contains("-")) {
            if (!NetworkUtils.isNetworkConnected(this)) {
                Toast.makeText(this, R.string.network_not_ok, Toast.LENGTH_LONG).show();
                return;
            }
            savePasswd(vip);
            final VipRequest vipRequest = new VipRequest();
            vipRequest.setVp(Crypto.encode(vip));
            vipRequest.setDeviceId(App.getDeviceId(this.getBaseContext()));
            vipRequest.setTheTime(System.currentTimeMillis());
            String reg3req = gson.toJson(RegisterManager.buildUser(this));
            Reg3Req reg3Req = new Reg3Req();
            // The registration user JSON goes through SimpleCipher with key "regAutoReply"; the
            // reply's inner payload is handled with key "vipresponse" in handleVipResponse.
            reg3Req.setReqJson(SimpleCipher.apply(reg3req, "regAutoReply"));

            vipRequest.setReg3ReqJson(gson.toJson(reg3Req));
            // Creates the map when absent, so the fromTimer flag can always be added.
            if (vipRequest.getOtherProps() == null) {
                vipRequest.setOtherProps(new HashMap<>());
            }
            vipRequest.getOtherProps().put("fromTimer", "yes");
            io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws InterruptedException, ExecutionException, TimeoutException {
                    String s = submitVipRegistration(gson.toJson(vipRequest));
                    e.onNext(s);
                }
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            showActivating();
                        }

                        @Override
                        public void onNext(String s) {
                            // A reply containing "failed" anywhere is treated as a rejected code.
                            if (s != null && s.indexOf("failed") == -1) {
                                handleVipResponse(s);
                            } else {
                                showVipSubmitError(getString(R.string.vip_passwd_failed));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showVipSubmitError(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            Toast.makeText(this, R.string.bad_vip_passwd, Toast.LENGTH_LONG).show();
        }
    }

    public void onShowRefundPolicy(View view) {
        String url = "https://vendor.example/helps/help_refund.html";
        AppUtils.openUrl(this, url);
    }

    /**
     * Each call replaces progressDialog with a new indeterminate, cancelable dialog;
     * dismissProgress closes whichever is current.
     */
    public void showProcessing() {
        progressDialog = ProgressDialog.show(this, getString(R.string.processing), getString(R.string.processing), true, true);
    }

    public void showActivating() {
        progressDialog = ProgressDialog.show(this, getString(R.string.activating), getString(R.string.activating), true, true);
    }

    /**
     * Closes the progress dialog and parses the wrapper. The encrypted inner VipResponse is run
     * through SimpleCipher, and its RegResponse goes to RegisterManager before vipResult is read.
     * A parse error is logged and toasted, then falls through. A blank or "failed" vipResult shows
     * the submit error; anything else asks confirmVipBound.
     */
    public void handleVipResponse(String s) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String vipResult = null;
        try {
            // s 是JSON
            VipResponseWrapper wrapper = gson.fromJson(s, VipResponseWrapper.class);
            if (wrapper != null) {
                VipResponse vipResponse = gson.fromJson(SimpleCipher
                        .apply(wrapper.getVipResponseEncrypted(), "vipresponse"), VipResponse.class);
                if (vipResponse != null) {
                    // 注册信息
                    RegResponse regResponse = gson.fromJson(vipResponse.getRegResponseJson(), RegResponse.class);
                    RegisterManager.getInstance().handleRegResponse(this, regResponse);
                    vipResult = vipResponse.getVipResult();
                }
            }
        } catch (Exception e) {
            LogUtil.logError("", e);
            Toast.makeText(this, getString(R.string.vip_failed_submit_failed) + ":" + e, Toast.LENGTH_LONG).show();
        }
        if (!StringUtils.isBlank(vipResult) && !vipResult.equals("failed")) {
            confirmVipBound(vipResult);
        } else {
            showVipSubmitError("Activate Failed, try again");
        }
    }
}
