/*
 * Shows the app's disclosure text and records the user's answer. Two text views render HTML
 * strings, one with clickable links and one scrollable. The confirm handlers store agreement
 * through AppUtils and open EditQuickSettingsActivity, while cancel asks for confirmation before
 * closing. The activity uses toolbar id 0 and returns false from isVipRestricted.
 */
package com.brirodor.smslater.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.smslater.ui.main.EditQuickSettingsActivity;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslateren.R;

public class DisclosureActivity extends BaseSubActivity {
    @BindView(R.id.tvDisclosureContent0)
    TextView tvDisclosureContent0;

    @BindView(R.id.tvDisclosureContent1)
    TextView tvDisclosureContent1;

    private void setupDisclosureText() {
        tvDisclosureContent0.setText(Html.fromHtml(String.format(getString(R.string.disclosure_content0))));

        tvDisclosureContent1.setText(Html.fromHtml(String.format(getString(R.string.disclosure_content1))));

        // LinkMovementMethod makes links in the second text tappable; the first text gets
        // ScrollingMovementMethod so long text scrolls inside the view.
        tvDisclosureContent1.setMovementMethod(LinkMovementMethod.getInstance());
        tvDisclosureContent0.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_disclosure);
        ButterKnife.bind(this);

        super.onCreate(savedInstanceState);

        setupDisclosureText();
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    @Override
    protected boolean isVipRestricted() {
        return false;
    }

    /**
     * Records both the privacy agreement and the disclosure agreement, then opens quick settings
     * without finishing this activity.
     */
    public void onClickConfirm0(View v) {
        AppUtils.agreePrivacy(this);
        AppUtils.markDisclosureAgreed(this);
        Intent intent = new Intent(this, EditQuickSettingsActivity.class);
        startActivity(intent);

    }

    /**
     * Same as onClickConfirm0, but the privacy agreement is not recorded.
     */
    public void onClickConfirm2(View v) {
        AppUtils.markDisclosureAgreed(this);
        Intent intent = new Intent(this, EditQuickSettingsActivity.class);
        startActivity(intent);

    }

    /**
     * Only button index 0 in the confirmation finishes the activity; any other answer leaves it
     * open.
     */
    public void onClickCancel0(View v) {
        ConfirmDialogs.showConfirm(this, R.string.confirm_title, R.string.confirm_cancel_disclosure, new ConfirmDialogs.DialogCallback() {
            @Override
            public void onResult(int which) {
                if (which==0) {
                    finish();
                }
            }
        });
    }
}
