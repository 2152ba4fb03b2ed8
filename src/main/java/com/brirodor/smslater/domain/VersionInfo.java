/*
 * A read-only holder of a version string, a release time and a description; it has getters and no
 * setters.
 */
package com.brirodor.smslater.domain;

/**
 * 服务器上的最新版本信息
 */
public class VersionInfo {
    private String version;
    /**
     * 发布时间,毫秒
     */
    private long releaseDate;
    /**
     * 版本说明,各行以@@分隔
     */
    private String desc;

    public String getVersion() {
        return version;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    public String getDesc() {
        return desc;
    }
}
