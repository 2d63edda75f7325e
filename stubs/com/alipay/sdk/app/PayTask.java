// Stand-in for Alipay's PayTask: no payment can be made here, so every payment answers "cancelled" (6001)
// unless a test has set it to paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes the payments that follow answer paid (true) or cancelled (false). */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    /** Answers in Alipay's result format: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo) {
        return "resultStatus={" + (paid ? "9000" : "6001") + "};memo={};result={}";
    }
}
