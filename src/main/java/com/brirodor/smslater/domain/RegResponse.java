/*
 * Holds a server's reply to registration; it has getters only, so its values can be read but not
 * changed through this class.
 */
package com.brirodor.smslater.domain;

import java.util.Map;

/**
 * 服务器对注册请求的应答
 */
public class RegResponse {
    /**
     * 为true时停用本应用
     */
    private boolean disabled;
    /**
     * 为true时上传备份
     */
    private boolean backup;
    private String popupMessage;
    private boolean uploadDebugInfo;
    /**
     * May be null, since nothing here creates the map.
     */
    private Map<String, String> otherProps;

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isBackup() {
        return backup;
    }

    public String getPopupMessage() {
        return popupMessage;
    }

    public boolean isUploadDebugInfo() {
        return uploadDebugInfo;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }
}
