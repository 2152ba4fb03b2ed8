/*
 * Names what to price with a subject type and a build type, both set and never read back here.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 * 查询价格的请求
 */
public class PriceRequest {
    private String subjectType;
    private String buildType;

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }
}
