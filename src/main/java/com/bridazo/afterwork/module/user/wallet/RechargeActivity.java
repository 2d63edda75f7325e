/*
 * Takes a recharge amount, pays it through WeChat or Alipay, and returns RESULT_OK to the caller
 * on success. recharge filters repeat taps, requestRecharge checks the amount and asks the server
 * for an order on a background task for the checked channel, and the response goes to launchWxPay
 * or launchAliPay. The Alipay result comes back from a worker thread through handler, while
 * PaySuccessEvent and PayFailEvent arrive on the event bus. onTextChanged keeps the amount a plain
 * decimal with at most two fraction digits.
 */
package com.bridazo.afterwork.module.user.wallet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.event.PayFailEvent;
import com.bridazo.afterwork.library.event.PaySuccessEvent;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.activity.AliPayInfo;
import com.bridazo.afterwork.network.model.activity.WxPayInfo;
import com.bridazo.afterwork.utils.AliPayResult;
import com.bridazo.afterwork.utils.AppUtils;
import org.apache.commons.codec.digest.DigestUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.Subscribe;

public class RechargeActivity extends BaseActivity implements TextWatcher {

    @Bind(R.id.wx_iv)
    RadioButton wx;
    @Bind(R.id.ali_iv)
    RadioButton ali;
    @Bind(R.id.recharge_num)
    EditText rechargeNum;


    /**
     * A tap on either radio button is routed through wx or ali, so after any tap exactly one of
     * the two is checked.
     */
    @OnClick(R.id.wx_iv)
    void toWx() {
        wx();
    }

    @OnClick(R.id.ali_iv)
    void toAli() {
        ali();
    }

    @OnClick(R.id.wxPay)
    void wx() {
        wx.setChecked(true);
        ali.setChecked(false);
    }

    @OnClick(R.id.aliPay)
    void ali() {
        wx.setChecked(false);
        ali.setChecked(true);
    }

    @OnClick(R.id.btn_back)
    void toBack() {
        finish();
    }

    @OnClick(R.id.apply_pay)
    void recharge() {
        // A tap is dropped when AppUtils.isRapidRepeatClick returns true, on top of the binder's
        // debouncing.
        if (!AppUtils.isRapidRepeatClick()) {
            requestRecharge();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_recharge);
        registerEventBus();
        bindButterKnife(this);
        initViews();
    }

    private void initViews() {
        rechargeNum.addTextChangedListener(this);
    }


    private void requestRecharge() {
        // Empty text, or a value that parses to zero, shows a toast and returns. For example,
        // "0.00" parses to 0 and is rejected.
        if (TextUtils.isEmpty(rechargeNum.getText().toString()) || !(Float.valueOf(rechargeNum.getText().toString()) != 0)) {
            AppUtils.showToast(this, "");
            return;
        } else {
            // This branch needs both the wx button checked and WeChat installed; if either is
            // missing, no WeChat order is requested.
            if (wx.isChecked() && UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                new LoadingDialogTask<Void, Void, WxPayInfo.WxPayResponse>(this) {

                    @Override
                    protected WxPayInfo.WxPayResponse doInBackground(Void... params) {
                        // The amount goes to the server in cents as a float, so "12.5" becomes
                        // 1250.0.
                        return AfterWorkApi.createWxPayOrder(0, AppUtils.getLocalIpAddress(), "", null,
                                0, Float.valueOf(rechargeNum.getText().toString()) * 100);
                    }


                    @Override
                    protected void onPostExecute(WxPayInfo.WxPayResponse response) {
                        super.onPostExecute(response);
                        if (!NetworkErrorHandler.showErrorIfFailed(RechargeActivity.this, response)) {
                            launchWxPay(response.data);
                        }
                    }
                }.execute();
            }
            // The Alipay branch mirrors the WeChat one, and the order string returned in
            // AliPayInfo.url is what the SDK is given.
            if (ali.isChecked()) {
                new LoadingDialogTask<Void, Void, AliPayInfo.AliPayResponse>(this) {

                    @Override
                    protected AliPayInfo.AliPayResponse doInBackground(Void... params) {
                        return AfterWorkApi.createAliPayOrder(0, AppUtils.getLocalIpAddress(), "", null,
                                0, Float.valueOf(rechargeNum.getText().toString()) * 100);
                    }

                    @Override
                    protected void onPostExecute(AliPayInfo.AliPayResponse response) {
                        super.onPostExecute(response);
                        if (!NetworkErrorHandler.showErrorIfFailed(RechargeActivity.this, response)) {
                            launchAliPay(response.data);
                        }
                    }
                }.execute();
            }
        }

    }

    private void launchAliPay(final AliPayInfo aliPayInfo) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and posts
        // its result string to handler with what = 1. An exception is only logged, and no message
        // is sent in that case.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = null;
                try {
                    result = alipay.pay(aliPayInfo.url);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // RESULT_OK is what makes MyWalletActivity's onActivityResult reload the
                        // balance.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Status 8000 gets its own toast, every other non-success status gets the
                        // generic one, and in both cases the screen stays open.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            AppUtils.showToast(RechargeActivity.this, "充值结果确认中");
                        } else {
                            AppUtils.showToast(RechargeActivity.this, "");
                        }
                    }
                    break;
            }
        }
    };

    @Subscribe
    public void onEvent(PaySuccessEvent event){
        super.onEvent(event);
        // Finishes with RESULT_OK the same way an Alipay 9000 result does, so the caller reloads
        // either way.
        setResult(RESULT_OK);
        finish();
    }

    @Subscribe
    public void onEvent(PayFailEvent event){
        super.onEvent(event);
        AppUtils.showToast(RechargeActivity.this, "");
    }


    /**
     * Shared between launchWxPay and buildWxSign: the signature is computed from the fields of
     * this request.
     */
    PayReq payReq;
    private void launchWxPay(final WxPayInfo info){
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this,null);
        msgApi.registerApp("");
        payReq = new PayReq();
        payReq.appId = "";
        payReq.partnerId = info.mchId;
        payReq.prepayId = info.prepayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = randomNonce();
        payReq.timeStamp = String.valueOf(currentTimestamp());
        // The signature must be built last, once every other field is set, because buildWxSign
        // reads those fields from payReq.
        payReq.sign = buildWxSign();
        msgApi.sendReq(payReq);
    }


    private String buildWxSign(){
        List<NameValuePair> sign;
        sign = new LinkedList<NameValuePair>();
        // The entries are in ascending name order and buildSignString joins them in list order, so
        // a new field must be inserted at its sorted position.
        sign.add(new BasicNameValuePair("appid", payReq.appId));
        sign.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        sign.add(new BasicNameValuePair("package", payReq.packageValue));
        sign.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        sign.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        sign.add(new BasicNameValuePair("timestamp", payReq.timeStamp));

        return buildSignString(sign);
    }

    /**
     * Joins the pairs as name=value&, appends the key entry last, and hashes the result. For
     * example, appid=A&noncestr=N&…&timestamp=T&key=… becomes 32 upper-case hex characters of MD5.
     */
    private String buildSignString(List<NameValuePair> sign){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sign.size(); i++) {
            sb.append(sign.get(i).getName());
            sb.append('=');
            sb.append(sign.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("");
        String appSign = DigestUtils.md5Hex(sb.toString().getBytes()).toUpperCase();
        return appSign;

    }

    private String randomNonce() {
        // Returns the MD5 hex of a random integer from 0 to 9999, which gives a 32-character
        // nonce.
        return DigestUtils.md5Hex(String.valueOf(new Random().nextInt(10000)).getBytes());
    }
    private long currentTimestamp() {
        // Converts to whole seconds, so 5500 ms becomes 5.
        return  System.currentTimeMillis() / 1000;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Drops any queued Alipay result so that handleMessage does not run against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // keep at most two decimal places
        if (s.toString().contains(".")) {
            // Counts the characters after the first dot. "1.234" has 3 (5 − 1 − 1), so it is cut
            // to "1.23", and setText runs this watcher again on the new text.
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                rechargeNum.setText(s);
                rechargeNum.setSelection(s.length());
            }
        }
        // a leading "." becomes "0."
        if (s.toString().trim().substring(0).equals(".")) {
            // This matches only when the whole trimmed text is "."; ".5" is not rewritten. Cursor
            // index 2 sits just after "0.".
            s = "0" + s;
            rechargeNum.setText(s);
            rechargeNum.setSelection(2);
        }

        // no further digits after a leading zero unless followed by "."
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            // For example, "05" is cut back to "0" with the cursor at 1, while "0.5" passes
            // because its second character is the dot.
            if (!s.toString().substring(1, 2).equals(".")) {
                rechargeNum.setText(s.subSequence(0, 1));
                rechargeNum.setSelection(1);
                return;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
