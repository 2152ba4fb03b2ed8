package com.brirodor.base.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.brirodor.smslateren.R;

/**
 * Confirm and message dialogs. The callback gets 0 for OK (or the positive button) and 1 for
 * Cancel (or the negative button). The dialogs cannot be dismissed without a button, so the
 * callback always gets an answer.
 */
public final class ConfirmDialogs {

    public interface DialogCallback {
        void onResult(int which);
    }

    private ConfirmDialogs() {
    }

    private static void build(Context context, CharSequence title, CharSequence message,
                              CharSequence positive, CharSequence negative, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onResult(0);
                }
            }
        });
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onResult(1);
                    }
                }
            });
        }
        builder.show();
    }

    private static CharSequence text(Context context, int resId) {
        return resId == 0 ? null : context.getString(resId);
    }

    /**
     * OK and Cancel; a null title shows no title.
     */
    public static void showConfirm(Context context, String title, String message, DialogCallback callback) {
        build(context, title, message, context.getString(R.string.confirm_ok),
                context.getString(R.string.confirm_cancel), callback);
    }

    public static void showConfirm(Context context, int titleRes, int messageRes, DialogCallback callback) {
        showConfirm(context, (String) text(context, titleRes), context.getString(messageRes), callback);
    }

    /**
     * Confirm dialog with the given button labels; positive gives 0, negative gives 1.
     */
    public static void showChoiceDialog(Context context, int titleRes, int messageRes,
                                        int positiveRes, int negativeRes, DialogCallback callback) {
        build(context, text(context, titleRes), context.getString(messageRes),
                context.getString(positiveRes), context.getString(negativeRes), callback);
    }

    /**
     * A message with a single OK button, which gives 0.
     */
    public static void showMessage(Context context, String title, String message, DialogCallback callback) {
        build(context, title, message, context.getString(R.string.confirm_ok), null, callback);
    }
}
