package com.brirodor.smslater.ui.vip;

import java.util.Map;

/**
 * Reads the map that Alipay's PayTask.payV2 returns: "resultStatus" (9000 is paid) and "result".
 * Missing keys stay null.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            if ("resultStatus".equals(key)) {
                resultStatus = entry.getValue();
            } else if ("result".equals(key)) {
                result = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
