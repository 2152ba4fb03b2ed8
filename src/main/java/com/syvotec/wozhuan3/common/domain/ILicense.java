package com.syvotec.wozhuan3.common.domain;

/**
 * 授权信息
 */
public interface ILicense {

    /**
     * 授权类型:3 按天数有效,4 永久
     */
    int getType();

    /**
     * 授权状态:6 为已激活
     */
    int getStatus();

    /**
     * 激活时间,毫秒
     */
    long getActivateTime();

    /**
     * 有效天数,自激活时间起算
     */
    long getValidateDays();
}
