/*
 * Stand-in for the billing part of the maker's server (which cannot be had here), served by
 * ReplacementServer under /pay. It answers unpaid: the price query answers its prices and a new
 * order number, a new order is recorded and answered with an order string for the payment SDK, and
 * an order query answers the order as not paid. Nothing the app sends can mark an order paid; only
 * a test's own call to markPaid can, with codes the test gives; the licence stand-in refuses them
 * like any other code.
 */
package com.brirodor.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvotec.wozhuan3.common.domain.OrderRequest;
import com.syvotec.wozhuan3.common.domain.PriceRequest;
import com.syvotec.wozhuan3.common.domain.PriceResponse;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BillingStandIn {
    /**
     * Prices per subject code, per subject type of PriceRequest.
     */
    private static final Map<String, Map<String, String>> PRICES = new LinkedHashMap<>();

    static {
        Map<String, String> timer = new LinkedHashMap<>();
        timer.put("timer_732_cn", "18");
        timer.put("timer_ever_cn", "38");
        PRICES.put("timer", timer);
    }

    private final Gson gson = new Gson();
    private final AtomicLong nextOrderNo = new AtomicLong(System.currentTimeMillis());
    /**
     * Order numbers handed out by the price query and not yet used by an order.
     */
    private final Map<String, Boolean> issuedOrderNos = new ConcurrentHashMap<>();
    /**
     * Orders by order number, as OrderRequest JSON trees.
     */
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    /**
     * PriceRequest in, PriceResponse out: the prices of its subject type (none for an unknown
     * type) and a new order number.
     */
    String queryPrice(String body) {
        JsonObject req = ReplacementServer.read(gson, body, PriceRequest.class);
        Map<String, String> prices = PRICES.get(req == null ? null : ReplacementServer.str(req, "subjectType"));
        JsonObject resp = new JsonObject();
        resp.add("priceMap", gson.toJsonTree(prices == null ? new LinkedHashMap<String, String>() : prices));
        if (prices != null) {
            String orderNo = String.valueOf(nextOrderNo.incrementAndGet());
            issuedOrderNos.put(orderNo, true);
            resp.addProperty("orderNo", orderNo);
        }
        return ReplacementServer.write(gson, resp, PriceResponse.class);
    }

    /**
     * OrderRequest in: records the order as not paid and answers the order string the payment
     * SDK is given. An order number that was not issued (or is used), an unknown subject or a
     * count outside 1..10 is refused.
     */
    String createOrder(String body) {
        JsonObject order = ReplacementServer.read(gson, body, OrderRequest.class);
        if (order == null) {
            return "failed,bad order";
        }
        String orderNo = ReplacementServer.str(order, "orderNo");
        String price = priceOf(ReplacementServer.str(order, "subjectType"), ReplacementServer.str(order, "subjectCode"));
        int count = order.has("orderCount") ? order.get("orderCount").getAsInt() : 0;
        if (orderNo == null || issuedOrderNos.remove(orderNo) == null) {
            return "failed,unknown order number";
        }
        if (price == null || count <= 0 || count > 10) {
            return "failed,bad subject or count";
        }
        String total = new BigDecimal(price).multiply(new BigDecimal(count)).toPlainString();
        order.addProperty("ipnResult", 0);
        order.remove("lcKey");
        orders.put(orderNo, order);
        return "out_trade_no=" + orderNo + "&subject=" + urlEncode(ReplacementServer.str(order, "subject"))
                + "&total_amount=" + total;
    }

    /**
     * OrderRequest in: answers the recorded order (ipnResult 1 only once a test marked it paid).
     */
    String queryOrder(String body) {
        JsonObject req = ReplacementServer.read(gson, body, OrderRequest.class);
        JsonObject order = req == null ? null : findOrder(ReplacementServer.str(req, "orderNo"));
        if (order == null) {
            return "failed,no order found";
        }
        return ReplacementServer.write(gson, order, OrderRequest.class);
    }

    /**
     * The recorded order, or null.
     */
    JsonObject findOrder(String orderNo) {
        return orderNo == null ? null : orders.get(orderNo);
    }

    boolean isPaid(JsonObject order) {
        return order != null && order.has("ipnResult") && order.get("ipnResult").getAsInt() == 1;
    }

    /**
     * Test-only: marks a recorded order paid with the codes the test gives (joined by commas, as
     * the app lists them); the stand-in makes no codes of its own. Returns false for an unknown
     * order.
     */
    public synchronized boolean markPaid(String orderNo, String codes) {
        JsonObject order = findOrder(orderNo);
        if (order == null) {
            return false;
        }
        order.addProperty("lcKey", codes);
        order.addProperty("ipnResult", 1);
        return true;
    }

    /**
     * The number of the newest recorded order, or null.
     */
    public String lastOrderNo() {
        String last = null;
        for (String no : orders.keySet()) {
            if (last == null || Long.parseLong(no) > Long.parseLong(last)) {
                last = no;
            }
        }
        return last;
    }

    private String priceOf(String subjectType, String subjectCode) {
        Map<String, String> prices = PRICES.get(subjectType);
        return prices == null || subjectCode == null ? null : prices.get(subjectCode);
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
