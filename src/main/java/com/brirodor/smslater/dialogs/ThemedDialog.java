/*
 * Dialog whose one-argument constructor applies the app theme R.style.AppTheme, while the second
 * constructor accepts any theme resource.
 */
package com.brirodor.smslater.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.brirodor.smslateren.R;

public class ThemedDialog extends Dialog {

    public ThemedDialog(Context context) {
        this(context, R.style.AppTheme);
    }

    public ThemedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

}
