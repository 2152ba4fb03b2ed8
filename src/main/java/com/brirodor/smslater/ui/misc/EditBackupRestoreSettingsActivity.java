/*
 * Screen for backup and restore: it shows when the last backup happened and opens
 * EditBackupStringActivity in backup or restore mode. Access is restricted only for non-VIP users,
 * and only when backup/restore is a VIP function. Settings come from AutoReplyPolicy.
 */
package com.brirodor.smslater.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.ActivityPolicy;
import com.brirodor.smslater.prefs.SettingsStore;
import com.brirodor.smslater.utils.DateUtils;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.AutoReplyPolicy;
import com.brirodor.smslateren.R;

public class EditBackupRestoreSettingsActivity extends BaseSubActivity {
    static Gson gson = new Gson();

    /**
     * BACKUP_LASTTIME is parsed as a long before formatting, so a non-numeric stored value throws;
     * when it is absent, nothing is written to the view.
     */
    private void showLastBackupTime() {
        String lastBackupTime = SettingsStore.getInstance(this).getValue("BACKUP_LASTTIME");
        if (lastBackupTime != null) {
            String timeStr=DateUtils.formatTime(this,Long.parseLong(lastBackupTime));
            TextView tvBackupLastTimeDetail=findViewById(R.id.tvBackupLastTimeDetail);
            if (tvBackupLastTimeDetail!=null){
                tvBackupLastTimeDetail.setText(timeStr);
            }else{
                tvBackupLastTimeDetail.setText(R.string.not_backuped_yet);
            }

        }
    }

    @Override
    protected ActivityPolicy getSettingsProvider() {
        return AutoReplyPolicy.getInstance();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Returns false for VIP users or when VIP_FUNC_BACKUPRESTORE is not a VIP function; only a
     * non-VIP user on a VIP-only function is restricted.
     */
    @Override
    protected boolean isVipRestricted() {
        if (AppUtils.isVipUser(this)) {
            return false;
        }

        if (!AppUtils.isVipFunc(this,"VIP_FUNC_BACKUPRESTORE")) {
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_backup_restore_settings);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.nav_backup_restore_settings));

        showLastBackupTime();
    }

    /**
     * Both buttons open the same activity and differ only in the "mode" extra, "backup" or
     * "restore".
     */
    public void onBackupNow(View view) {
        Intent intent = new Intent(this, EditBackupStringActivity.class);
        intent.putExtra("mode", "backup");
        startActivity(intent);
    }

    public void onRestoreNow(View view) {
        Intent intent = new Intent(this, EditBackupStringActivity.class);
        intent.putExtra("mode", "restore");
        startActivity(intent);
    }
}
