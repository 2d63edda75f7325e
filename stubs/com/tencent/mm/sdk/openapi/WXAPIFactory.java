// Stand-in for WeChat's WXAPIFactory: no payment can be made here, so WeChat answers every request
// "cancelled" (-2) unless a test has set it to paid (0). As WeChat does, it answers by starting the app's
// <package>.wxapi.WXPayEntryActivity, whose intent handleIntent reads. A paid payment is first told, as
// WeChat's server does, to the seller: there is no such server here, so the prepay id carries the seller's
// trade number and notify URL ("<trade>@<url>").
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIFactory {
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static volatile boolean paid;

    /** For tests only: makes the payments that follow answer paid (true) or cancelled (false). */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(final BaseReq req) {
                final boolean answer = paid;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (answer && req instanceof PayReq) {
                            tellSeller(((PayReq) req).prepayId);
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                                        .putExtra(ERR_CODE, answer ? 0 : -2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        });
                    }
                }).start();
                // This stub answers true for any request, unlike WeChat's sendReq, which returns
                // false for a request failing its checks.
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static void tellSeller(String prepayId) {
        int at = prepayId == null ? -1 : prepayId.indexOf('@');
        if (at < 0) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(prepayId.substring(at + 1)).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(("out_trade_no=" + URLEncoder.encode(prepayId.substring(0, at), "UTF-8")
                    + "&result_code=SUCCESS").getBytes("UTF-8"));
            connection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
