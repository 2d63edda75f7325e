/*
 * Pulls only the resultStatus value out of the raw string Alipay returns; the other parts are
 * split off and ignored.
 */
package com.bridazo.afterwork.utils;

/**
 * The status of Alipay's answer to a payment, "resultStatus={9000};memo={...};result={...}";
 * 9000 means paid.
 */
public class AliPayResult {

    /**
     * Stays null when the raw string is null or has no well-formed resultStatus part.
     */
    private String resultStatus;

    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Each match overwrites the last, so the final resultStatus part wins.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // Drops the 14-character prefix and the closing brace: "resultStatus={9000}"
                // becomes "9000".
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
