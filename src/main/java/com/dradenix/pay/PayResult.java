/*
 * Reads the map returned by a payment SDK into three strings, picking resultStatus, result and
 * memo by key and ignoring any other key; a null map leaves all three null.
 */
package com.dradenix.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus 结果码，result 结果内容，memo 描述
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // TextUtils.equals accepts a null key, and a key that never appears leaves its field null.
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if (TextUtils.equals(entry.getKey(), "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(entry.getKey(), "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(entry.getKey(), "memo")) {
                memo = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
