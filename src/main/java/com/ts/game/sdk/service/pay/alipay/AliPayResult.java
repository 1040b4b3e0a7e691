package com.ts.game.sdk.service.pay.alipay;

import java.util.Map;

/**
 * The map PayTask.payV2 answers: resultStatus ("9000" paid, "6001" cancelled, ...). A null map
 * leaves it null.
 */
public class AliPayResult {
    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
