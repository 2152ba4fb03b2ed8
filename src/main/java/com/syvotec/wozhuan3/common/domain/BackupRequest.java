/*
 * Carries one backup upload: its date, the backup text, the device and the user. It has setters
 * only, so it is filled and then passed on as a whole.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 * 上传备份的请求
 */
public class BackupRequest {
    private long backupDate;
    private String backupString;
    private String deviceId;
    private String username;

    public void setBackupDate(long backupDate) {
        this.backupDate = backupDate;
    }

    public void setBackupString(String backupString) {
        this.backupString = backupString;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
