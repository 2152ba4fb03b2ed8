/*
 * Holds one encrypted reply string, exposed only through a getter.
 */
package com.syvotec.wozhuan3.common.domain;

/**
 * 激活VIP的应答,内容已加密
 */
public class VipResponseWrapper {
    private String vipResponseEncrypted;

    public String getVipResponseEncrypted() {
        return vipResponseEncrypted;
    }
}
