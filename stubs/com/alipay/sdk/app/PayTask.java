// Stand-in for Alipay's PayTask: no payment can be made here, so every payment answers "cancelled" (6001)
// unless a test has set it to paid (9000); a paid order is told, as Alipay's server does, to the notify_url in
// the order string.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        if (paid) {
            tellSeller(orderInfo);
        }
        return "resultStatus={" + (paid ? "9000" : "6001") + "};memo={};result={}";
    }

    private static void tellSeller(String orderInfo) {
        Matcher url = Pattern.compile("notify_url=\"([^\"]*)\"").matcher(orderInfo);
        Matcher trade = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(orderInfo);
        if (url.find() && trade.find()) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url.group(1)).openConnection();
                connection.setDoOutput(true);
                connection.getOutputStream().write(("out_trade_no=" + URLEncoder.encode(trade.group(1), "UTF-8")
                        + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
                // The notice goes out on the caller's thread before pay answers, and the reply is
                // never checked.
                connection.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
