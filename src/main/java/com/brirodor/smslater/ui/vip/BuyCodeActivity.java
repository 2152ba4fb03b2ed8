/*
 * Shows a purchase web page in a WebView with JavaScript enabled and hides it behind a progress
 * dialog while it loads. onCreate sets the layout and starts the load through initWebView. The
 * page-start and page-finish callbacks share the progressDialog field, which is null whenever no
 * dialog is open.
 */
package com.brirodor.smslater.ui.vip;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslateren.R;

public class BuyCodeActivity extends BaseSubActivity {

    private void initWebView() {
        webView = findViewById(R.id.webViewBuyCode);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.vendor.example/en/smslater");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webView.setVisibility(View.INVISIBLE);
                // 如果progressDialog为空，则创建一个
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(BuyCodeActivity.this, getString(R.string.loading), getString(R.string.loading), true,
                            true);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面加载完成后progressDialog存在，则关闭它
                if (progressDialog != null) {
                    // Errors from dismissing are ignored. The field is cleared either way, so the
                    // next page start can open a new dialog.
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {

                    }
                    progressDialog = null;
                }
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    private ProgressDialog progressDialog;
    private WebView webView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_code);
        super.onCreate(savedInstanceState);
        initWebView();
        setTitle(getString(R.string.navBuyCode));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
