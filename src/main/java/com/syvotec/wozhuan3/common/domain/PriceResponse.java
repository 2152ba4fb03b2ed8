/*
 * Neither field has a setter; priceMap stays null until filled, so check it before any lookup.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

/**
 * 价格查询的应答
 */
public class PriceResponse {
    /**
     * 商品代码对应的价格
     */
    private Map<String, String> priceMap;
    private String orderNo;

    public Map<String, String> getPriceMap() {
        return priceMap;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
