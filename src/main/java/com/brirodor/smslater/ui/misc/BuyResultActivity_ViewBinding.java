/*
 * Connects BuyResultActivity to its layout. The constructor looks up each required view by id,
 * casts it to the field's type and assigns it to the activity. It also attaches a click listener
 * to tvBtnSendEmail that calls onSendEmail. unbind reverses this by clearing the fields and the
 * listener, and works only once per binding.
 */
package com.brirodor.smslater.ui.misc;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirodor.smslateren.R;

public class BuyResultActivity_ViewBinding implements Unbinder {
    private BuyResultActivity target;

    /**
     * Kept so unbind can remove the listener it set.
     */
    private View viewSendEmail;

    @UiThread
    public BuyResultActivity_ViewBinding(final BuyResultActivity target, View source) {
        this.target = target;

        View view;
        target.tvBuyResult1 = Utils.findRequiredViewAsType(source, R.id.tvBuyResult1, "field 'tvBuyResult1'", TextView.class);
        target.tvBuyResultCode = Utils.findRequiredViewAsType(source, R.id.tvBuyResultCode, "field 'tvBuyResultCode'", TextView.class);
        target.tvBuyResult2 = Utils.findRequiredViewAsType(source, R.id.tvBuyResult2, "field 'tvBuyResult2'", TextView.class);
        target.etEmail1 = Utils.findRequiredViewAsType(source, R.id.etEmail1, "field 'etEmail1'", EditText.class);
        target.etEmail2 = Utils.findRequiredViewAsType(source, R.id.etEmail2, "field 'etEmail2'", EditText.class);
        target.rlCode = Utils.findRequiredViewAsType(source, R.id.rlCode, "field 'rlCode'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tvBtnSendEmail, "method 'onSendEmail'");
        viewSendEmail = view;
        // Clicks pass through ButterKnife's debouncing listener before reaching onSendEmail.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendEmail();
            }
        });
    }

    @Override
    public void unbind() {
        BuyResultActivity target = this.target;
        // A second call throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBuyResult1 = null;
        target.tvBuyResultCode = null;
        target.tvBuyResult2 = null;
        target.etEmail1 = null;
        target.etEmail2 = null;
        target.rlCode = null;

        viewSendEmail.setOnClickListener(null);
        viewSendEmail = null;

    }
}
