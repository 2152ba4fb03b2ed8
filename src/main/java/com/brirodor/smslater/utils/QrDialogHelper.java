/*
 * Asks the user to confirm, then opens ShowImageActivity with the image named "timerent" and its
 * description string.
 */
package com.brirodor.smslater.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.ui.ShowImageActivity;
import com.brirodor.smslateren.R;

public class QrDialogHelper {

    /**
     * 显示timerent二维码图片界面.
     * @param context
     */
    private static void showTimerentQr(final Context context){
        Intent intent= new Intent(context,ShowImageActivity.class);
        intent.putExtra("imageName","timerent");
        intent.putExtra("imageDesc",context.getString(R.string.timerent_qrcode_desc));
        context.startActivity(intent);
    }

    /**
     * The Activity given here is also the context that later starts ShowImageActivity.
     */
    public static void showDownloadEntDialog(Activity context){
        ConfirmDialogs.showConfirm(context, R.string.confirm_title, R.string.confirm_download_ent,
                new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        // Only a callback result of 0 opens the image, and any other value does
                        // nothing.
                        if(which==0) {
                            showTimerentQr(context);
                        }
                    }
                });
    }
}
