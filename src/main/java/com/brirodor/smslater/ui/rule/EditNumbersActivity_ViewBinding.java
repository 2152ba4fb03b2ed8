/*
 * Binds the views of the number-editing screen onto fields of an EditNumbersActivity and later
 * clears them. The constructor looks up each view by id inside the given source view, checks its
 * type, and assigns it to the matching field on the target. unbind first drops the stored target
 * and then nulls every field it set, so the binding must be constructed before unbind is called,
 * and unbind can run only once.
 */
package com.brirodor.smslater.ui.rule;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirodor.smslateren.R;

public class EditNumbersActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and reset to null by unbind; a null value is how unbind recognizes a
     * binding that was already cleared.
     */
    private EditNumbersActivity target;

    @UiThread
    public EditNumbersActivity_ViewBinding(EditNumbersActivity target, View source) {
        this.target = target;

        // Each lookup must succeed with the stated class, otherwise the bind fails; the quoted
        // field name only labels that failure.
        target.lvRuleNumbers = Utils.findRequiredViewAsType(source, R.id.lvRuleNumbers, "field 'lvRuleNumbers'", ListView.class);
        target.etInputNewNumber = Utils.findRequiredViewAsType(source, R.id.etInputNewNumber, "field 'etInputNewNumber'", EditText.class);
        target.btnInsertNewNumber = Utils.findRequiredViewAsType(source, R.id.btnInsertNewNumber, "field 'btnInsertNewNumber'", TextView.class);
        target.btnChooseContacts = Utils.findRequiredViewAsType(source, R.id.btnChooseContacts, "field 'btnChooseContacts'", TextView.class);
        target.tvSaveRuleNumbers = Utils.findRequiredViewAsType(source, R.id.tvSaveRuleNumbers, "field 'tvSaveRuleNumbers'", TextView.class);
        target.rlTopUsers = Utils.findRequiredViewAsType(source, R.id.rlTopUsers, "field 'rlTopUsers'", RelativeLayout.class);
        target.rlLastUsers = Utils.findRequiredViewAsType(source, R.id.rlLastUsers, "field 'rlLastUsers'", RelativeLayout.class);
        target.tvNumberFormatDesc = Utils.findRequiredViewAsType(source, R.id.tvNumberFormatDesc, "field 'tvNumberFormatDesc'", TextView.class);
        target.tvAutoEmptyRuleNumbers = Utils.findRequiredViewAsType(source, R.id.tvAutoEmptyRuleNumbers, "field 'tvAutoEmptyRuleNumbers'", TextView.class);
    }

    @Override
    public void unbind() {
        EditNumbersActivity target = this.target;
        // A second unbind call ends here with an exception instead of silently doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so even a later failure leaves this binding
        // marked as released.
        this.target = null;

        target.lvRuleNumbers = null;
        target.etInputNewNumber = null;
        target.btnInsertNewNumber = null;
        target.btnChooseContacts = null;
        target.tvSaveRuleNumbers = null;
        target.rlTopUsers = null;
        target.rlLastUsers = null;
        target.tvNumberFormatDesc = null;
        target.tvAutoEmptyRuleNumbers = null;
    }
}
