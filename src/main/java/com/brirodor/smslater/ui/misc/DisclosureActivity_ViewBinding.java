/*
 * Binds DisclosureActivity's two disclosure TextView fields to their views by id in the given
 * source; each view must exist and be a TextView. unbind nulls both fields and the stored target,
 * so a second unbind throws IllegalStateException.
 */
package com.brirodor.smslater.ui.misc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirodor.smslateren.R;

public class DisclosureActivity_ViewBinding implements Unbinder {
    private DisclosureActivity target;

    @UiThread
    public DisclosureActivity_ViewBinding(DisclosureActivity target, View source) {
        this.target = target;

        target.tvDisclosureContent0 = Utils.findRequiredViewAsType(source, R.id.tvDisclosureContent0, "field 'tvDisclosureContent0'", TextView.class);
        target.tvDisclosureContent1 = Utils.findRequiredViewAsType(source, R.id.tvDisclosureContent1, "field 'tvDisclosureContent1'", TextView.class);
    }

    @Override
    public void unbind() {
        DisclosureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDisclosureContent0 = null;
        target.tvDisclosureContent1 = null;

    }
}
