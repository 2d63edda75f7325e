/*
 * Collects a participant's phone number, reason and any extra fields an activity asks for, submits
 * the join request and, when the fee type passed in is 3, pays for it. onCreate reads the activity
 * id, fee type, amount and wallet balance from the launching Intent and builds the payment
 * section. updatePayView, updateWalletView and onCheckedChanged keep the wallet and third-party
 * amounts in step with the wallet switch. submitJoin validates input and splits the fee,
 * requestJoin registers the join in the background, and its result goes to payOrder (wallet or
 * enterprise) or payWithThirdParty (WeChat or Alipay). A PaySuccessEvent or an Alipay success
 * calls updateOrderStatusPaid, which reports the order paid and closes with RESULT_OK.
 */
package com.bridazo.afterwork.module.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.base.NoticeService;
import com.bridazo.afterwork.library.event.PayFailEvent;
import com.bridazo.afterwork.library.event.PaySuccessEvent;
import com.bridazo.afterwork.module.enums.OrderTypes;
import com.bridazo.afterwork.module.enums.PayTypes;
import com.bridazo.afterwork.module.user.career.CareerExpAddActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.AliPayInfo;
import com.bridazo.afterwork.network.model.activity.JoinedInfo;
import com.bridazo.afterwork.network.model.activity.RequestExtInfo;
import com.bridazo.afterwork.network.model.activity.WxPayInfo;
import com.bridazo.afterwork.utils.AliPayResult;
import com.bridazo.afterwork.utils.AppUtils;
import org.apache.commons.codec.digest.DigestUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JoinActivity extends BaseActivity implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
  /**
   * Copied from the launching Intent in onCreate; payAmount and walletBalance share one integer
   * unit, so their difference is shown and sent to the API without conversion.
   */
  long activityId;
  int feeType;
  int payAmount;
  int walletBalance;
  boolean supportEnterprise;
  String extInfo;

  /**
   * Set only by a successful join in requestJoin; a later submit reuses it instead of joining
   * again, and handleBack checks it to decide whether to return RESULT_OK.
   */
  JoinedInfo.JoinedResponse joinedResponse;
  private EditText phoneEdit;
  private EditText reasonEdit;

  RecyclerView recyclerView;
  ArrayList<RequestExtInfo> extInfoList;
  /**
   * Rebuilt on each submitJoin before requestJoin reads it from the background thread.
   */
  StringBuilder extInfoBuilder;

  private View rootPay;
  SwitchCompat walletSwitch;
  private View payWallet;
  TextView walletInfoText;
  private View payThird;
  TextView moneyInfoText;
  TextView moneyText;
  RadioGroup payGroup;
  private View rootExtInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_join);
    // Paired with unregisterEventBus in onDestroy; without it the two onEvent handlers never
    // receive payment results.
    registerEventBus();
    initView();

    findViewById(R.id.btn_back).setOnClickListener(this);
    findViewById(R.id.btn_join).setOnClickListener(this);

    phoneEdit = (EditText) findViewById(R.id.edit_phone_number);
    findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(JoinActivity.this, CareerExpAddActivity.class));
      }
    });
    // Prefills from stored preferences, falling back to an empty field when nothing is stored.
    phoneEdit.setText((!TextUtils.isEmpty(UserPreferences.getMobile()))?UserPreferences.getMobile():"");
    ((TextView) findViewById(R.id.edit_company)).setText((!TextUtils.isEmpty(UserPreferences.getLastCompanyName()))?UserPreferences.getLastCompanyName():"");
    ((TextView) findViewById(R.id.edit_position)).setText((!TextUtils.isEmpty(UserPreferences.getLastPositionName()))?UserPreferences.getLastPositionName():"");
    reasonEdit = (EditText) findViewById(R.id.edit_reason);
    rootPay = findViewById(R.id.root_pay);
    payWallet = findViewById(R.id.pay_wallet);
    payThird = findViewById(R.id.pay_third);
    rootExtInfo = findViewById(R.id.root_ext_info);

    // Defaults when an extra is absent: id 0, fee type 1, both amounts 0, enterprise payment off.
    activityId = getIntent().getLongExtra("param_id", 0);
    feeType = getIntent().getIntExtra("param_fee_type", 1);
    payAmount = getIntent().getIntExtra("param_pay", 0);
    walletBalance = getIntent().getIntExtra("param_pay_wallet", 0);
    supportEnterprise = getIntent().getBooleanExtra("param_support_enterprise", false);
    extInfo = getIntent().getStringExtra("param_ext_info");
    // The extra is a comma-separated list of field keys; e.g. "a, b,,c" yields three entries a, b
    // and c, each with an empty value, because blank pieces are dropped after trimming.
    if (!TextUtils.isEmpty(extInfo)) {
      rootExtInfo.setVisibility(View.VISIBLE);
      recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
      linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      recyclerView.setLayoutManager(linearLayoutManager);
      recyclerView.setHasFixedSize(true);
      ExtInfoAdapter adapter = new ExtInfoAdapter();
      String[] strs = extInfo.split(",");
      extInfoList = new ArrayList<>();
      for (String extInfo : strs) {
        if (!TextUtils.isEmpty(extInfo.trim())) {
          extInfoList.add(new RequestExtInfo(extInfo.trim(), ""));
        }
      }
      adapter.setItems(extInfoList);
      recyclerView.setAdapter(adapter);
    }
    walletSwitch = (SwitchCompat) findViewById(R.id.switch_open);
    // Unchecked before the listener is attached, so this call does not fire onCheckedChanged; the
    // later setChecked(true) in updatePayView does fire it.
    walletSwitch.setChecked(false);
    walletSwitch.setOnCheckedChangeListener(this);
    walletInfoText = (TextView) findViewById(R.id.pay_wallet_info);
    moneyInfoText = (TextView) findViewById(R.id.text_money_info);
    moneyText = (TextView) findViewById(R.id.text_money);
    payGroup = (RadioGroup) findViewById(R.id.pay_group);
    AppCompatRadioButton wxPay = (AppCompatRadioButton) findViewById(R.id.wxPay);
    AppCompatRadioButton enterprisePay = (AppCompatRadioButton) findViewById(R.id.enterprisePay);
    // The payment section appears only for fee type 3; enterprise payment is preselected when
    // supported, otherwise WeChat is.
    if (feeType == 3) {
      rootPay.setVisibility(View.VISIBLE);
      if (supportEnterprise) {
        enterprisePay.setVisibility(View.VISIBLE);
        enterprisePay.setChecked(true);
      } else {
        enterprisePay.setVisibility(View.GONE);
        wxPay.setChecked(true);
      }
      updatePayView();
    } else {
      rootPay.setVisibility(View.GONE);
    }
  }

  /**
   * With a positive balance the wallet row is shown and switched on, which leads to
   * updateWalletView; with no balance the full amount is shown for third-party payment.
   */
  public void updatePayView() {
    if (walletBalance > 0) {
      payWallet.setVisibility(View.VISIBLE);
      walletSwitch.setChecked(true);
      updateWalletView();
    } else {
      payWallet.setVisibility(View.GONE);
      payThird.setVisibility(View.VISIBLE);
      moneyInfoText.setText(getString(R.string.pay_amount));
      moneyText.setText(AppUtils.formatPrice(payAmount));
    }
  }

  private void updateWalletView() {
    // E.g. payAmount 5000 and walletBalance 2000 keep the third-party row visible, show 2000 from
    // the wallet and 3000 still to pay; a balance of 6000 hides that row and shows 5000 taken from
    // the wallet.
    if (walletBalance >= payAmount) {
      payThird.setVisibility(View.GONE);
      walletInfoText.setText(String.format(getString(R.string.pay_wallet), AppUtils.formatPrice(payAmount)));
    } else {
      payThird.setVisibility(View.VISIBLE);
      walletInfoText.setText(String.format(getString(R.string.pay_wallet), AppUtils.formatPrice(walletBalance)));
      moneyInfoText.setText(getString(R.string.pay_another));
      moneyText.setText(AppUtils.formatPrice(payAmount - walletBalance));
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    // Turning the wallet off shows the balance with a different string and moves the full amount
    // back to third-party payment.
    if (b) {
      updateWalletView();
    } else {
      payThird.setVisibility(View.VISIBLE);
      walletInfoText.setText(String.format(getString(R.string.pay_wallet_), AppUtils.formatPrice(walletBalance)));
      moneyInfoText.setText(getString(R.string.pay_amount));
      moneyText.setText(AppUtils.formatPrice(payAmount));
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_join:
        // Ignores rapid repeat taps so one press does not start two join requests.
        if (!AppUtils.isRapidRepeatClick()) {
          submitJoin();
        }
        break;
      case R.id.btn_back:
        handleBack();
        break;
    }
  }

  /**
   * With fee type 3, the caller gets RESULT_OK once a join has succeeded, even if payment was not
   * completed; every other case just finishes.
   */
  private void handleBack() {
    if (feeType == 3) {
      if (joinedResponse != null) {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
      } else {
        finish();
      }
    } else {
      finish();
    }
  }

  private void submitJoin() {
    String phone = phoneEdit.getText().toString();
    if (!AppUtils.validatePhoneNumber(this, phone)) {
      return;
    }

    // Any extra field with an empty value shows its key in a toast and stops the submission before
    // any request is made.
    extInfoBuilder = new StringBuilder();
    if (extInfoList != null) {
      for (RequestExtInfo extInfo : extInfoList) {
        if (TextUtils.isEmpty(extInfo.getValue())) {
          AppUtils.showToast(this, extInfo.getKey() + "");
          return;
        }
        extInfoBuilder.append(String.format("", extInfo.getKey(), extInfo.getValue()));
      }
    }

    // Chooses the type code requestJoin routes on: 0 no payment, 1 wallet covers everything, 2
    // third-party, 3 enterprise. E.g. switch on, balance 2000, amount 5000, WeChat selected gives
    // requestJoin(2, 2000, 3000).
    if (feeType == 3) {
      if (walletSwitch.isChecked()) {
        if (walletBalance >= payAmount) {
          requestJoin(1, payAmount, 0);
        } else {
          requestJoin(supportEnterprise && payGroup.getCheckedRadioButtonId() == R.id.enterprisePay ? 3 : 2, walletBalance, payAmount - walletBalance);
        }
      } else {
        requestJoin(supportEnterprise && payGroup.getCheckedRadioButtonId() == R.id.enterprisePay ? 3 : 2, 0, payAmount);
      }
    } else {
      requestJoin(0, 0, 0);
    }
  }

  /**
   * Runs the join call on a LoadingDialogTask and, on success, starts payment according to type
   * with the same wallet and other amounts.
   */
  private void requestJoin(final int type, final int wallet_fee, final int other_fee) {
    new LoadingDialogTask<Void, Void, JoinedInfo.JoinedResponse>(JoinActivity.this) {
      @Override
      protected JoinedInfo.JoinedResponse doInBackground(Void... params) {
        // Reusing the earlier response lets a retry after a failed or abandoned payment go
        // straight to paying without registering a second join.
        if (joinedResponse != null) {
          return joinedResponse;
        }
        return AfterWorkApi.doJoinActivity(phoneEdit.getText().toString(), activityId, 1, reasonEdit.getText().toString(), extInfoBuilder.toString(), wallet_fee, other_fee);
      }

      @Override
      protected void onPostExecute(JoinedInfo.JoinedResponse response) {
        super.onPostExecute(response);
        // On failure the handler has already shown the error, so nothing else happens and
        // joinedResponse keeps its previous value.
        if (NetworkErrorHandler.showErrorIfFailed(JoinActivity.this, response)) {
          return;
        }
        joinedResponse = response;
        // Starts NoticeService after each successful join, before any payment step.
        JoinActivity.this.startService(new Intent(JoinActivity.this, NoticeService.class));
        switch (type) {
          case 0:
            JoinActivity.this.setResult(Activity.RESULT_OK, new Intent());
            finish();
            break;
          case 1:
            payOrder(PayTypes.PayType.PayTypeWallet.getCode(), joinedResponse.data, wallet_fee, other_fee);
            break;
          case 2:
            payWithThirdParty(joinedResponse.data, wallet_fee, other_fee);
            break;
          case 3:
            payOrder(PayTypes.PayType.PayTypeEnterprise.getCode(), joinedResponse.data, wallet_fee, other_fee);
            break;
          default:break;
        }
      }
    }.execute();
  }

  private void payWithThirdParty(final JoinedInfo joinedInfo, final int walletAmount, final int otherAmount) {
    if (payGroup.getCheckedRadioButtonId() == R.id.wxPay) {
      if (UMShareAPI.get(JoinActivity.this).isInstall(JoinActivity.this, SHARE_MEDIA.WEIXIN)) {
        new LoadingDialogTask<Void, Void, WxPayInfo.WxPayResponse>(JoinActivity.this) {
          @Override
          protected WxPayInfo.WxPayResponse doInBackground(Void... params) {
            // Creates a WeChat prepay order tied to the join's trade number, sending the local IP
            // and the same wallet/other split.
            return AfterWorkApi.createWxPayOrder(activityId, AppUtils.getLocalIpAddress(), "", joinedInfo.tradeNo, walletAmount, otherAmount);
          }

          @Override
          protected void onPostExecute(WxPayInfo.WxPayResponse response) {
            super.onPostExecute(response);
            if (NetworkErrorHandler.showErrorIfFailed(JoinActivity.this, response)) {
              return;
            }
            startWxPay(response.data);
          }
        }.execute();
      }
    }
    // Checked separately from the WeChat branch; only the radio button checked at this moment
    // decides which order is created.
    if (payGroup.getCheckedRadioButtonId() == R.id.aliPay) {
      new LoadingDialogTask<Void, Void, AliPayInfo.AliPayResponse>(JoinActivity.this) {
        @Override
        protected AliPayInfo.AliPayResponse doInBackground(Void... params) {
          return AfterWorkApi.createAliPayOrder(activityId, AppUtils.getLocalIpAddress(), "", joinedInfo.tradeNo, walletAmount, otherAmount);
        }

        @Override
        protected void onPostExecute(AliPayInfo.AliPayResponse response) {
          super.onPostExecute(response);
          if (NetworkErrorHandler.showErrorIfFailed(JoinActivity.this, response)) {
            return;
          }
          startAliPay(response.data);
        }
      }.execute();
    }
  }

  /**
   * Used for wallet-only and enterprise payment; on success it closes with RESULT_OK directly,
   * without calling updateOrderStatusPaid.
   */
  private void payOrder(final int type, final JoinedInfo joinedInfo, final int walletAmount, final int otherAmount) {
    new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {
      @Override
      protected ApiResponse.ObjectResponse doInBackground(Void... voids) {
        return AfterWorkApi.payActivity(activityId, type, AppUtils.getLocalIpAddress(), type == PayTypes.PayType.PayTypeWallet.getCode() ? "" : "", joinedInfo.tradeNo, walletAmount, otherAmount);
      }

      @Override
      protected void onPostExecute(ApiResponse.ObjectResponse response) {
        super.onPostExecute(response);
        if (NetworkErrorHandler.showErrorIfFailed(JoinActivity.this, response)) {
          return;
        }
        setResult(Activity.RESULT_OK, new Intent());
        finish();
      }
    }.execute();
  }

  private void updateOrderStatusPaid() {
    new PoolAsyncTask<Void, Void, ApiResponse.ObjectResponse>() {
      @Override
      protected ApiResponse.ObjectResponse doInBackground(Void... voids) {
        // Falls back to an empty trade number when no join response or trade number is available.
        return AfterWorkApi.updateOrderStatus(joinedResponse != null && joinedResponse.data != null && !TextUtils.isEmpty(joinedResponse.data.tradeNo) ? joinedResponse.data.tradeNo : "", OrderTypes.OrderType.OrderStatusPaySuccess.getCode(), activityId);
      }

      @Override
      protected void onPostExecute(ApiResponse.ObjectResponse response) {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
      }
    }.execute();
  }

  /**
   * Delivered through the event bus registered in onCreate.
   */
  @org.greenrobot.eventbus.Subscribe
  public void onEvent(PaySuccessEvent event) {
    super.onEvent(event);
    updateOrderStatusPaid();
  }

  @org.greenrobot.eventbus.Subscribe
  public void onEvent(PayFailEvent event) {
    super.onEvent(event);
    AppUtils.showToast(this, "");
  }

  /**
   * PayTask.pay blocks until the payment flow returns, so it runs on a new thread and hands the
   * raw result string to payHandler.
   */
  private void startAliPay(final AliPayInfo aliPayInfo) {
    Runnable payRunnable = new Runnable() {
      @Override
      public void run() {
        PayTask alipay = new PayTask(JoinActivity.this);
        String result = alipay.pay(aliPayInfo.url);
        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        payHandler.sendMessage(msg);
      }
    };
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  private static final int SDK_PAY_FLAG = 1;
  @SuppressLint("HandlerLeak")
  private Handler payHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SDK_PAY_FLAG:
          // AliPayResult parses the raw result string so only its status code is compared below.
          AliPayResult payResult = new AliPayResult((String) msg.obj);
          String resultStatus = payResult.getResultStatus();
          if (TextUtils.equals(resultStatus, "9000")) {
            // 支付成功
            updateOrderStatusPaid();
          } else {
            // “8000”代表支付结果还在等待确认
            if (TextUtils.equals(resultStatus, "8000")) {
              AppUtils.showToast(JoinActivity.this, "支付结果确认中");
            } else {
              AppUtils.showToast(JoinActivity.this, "");
            }
          }
          break;
        default:
          break;
      }
    }
  };

  private void startWxPay(WxPayInfo wxPayInfo) {
    // The app must be registered before sendReq; the request fields are filled before buildWxSign
    // because it reads them from payReq.
    IWXAPI wxapi = WXAPIFactory.createWXAPI(this, null);
    wxapi.registerApp("");
    payReq = new PayReq();
    payReq.appId = "";
    payReq.partnerId = wxPayInfo.mchId;
    payReq.prepayId = wxPayInfo.prepayId;
    payReq.packageValue = "Sign=WXPay";
    payReq.nonceStr = buildNonce();
    payReq.timeStamp = String.valueOf(timestamp());
    payReq.sign = buildWxSign();
    wxapi.sendReq(payReq);
  }

  /**
   * Pairs are added in alphabetical order of name, and buildSign keeps list order, so the signed
   * string follows that order.
   */
  private String buildWxSign() {
    List<NameValuePair> signParams = new LinkedList<>();
    signParams.add(new BasicNameValuePair("appid", payReq.appId));
    signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
    signParams.add(new BasicNameValuePair("package", payReq.packageValue));
    signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
    signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
    signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
    return buildSign(signParams);
  }

  /**
   * Joins each pair as name=value& in list order, appends key= and the literal on the following
   * line, and returns the uppercase hex MD5 of the default-charset bytes; e.g. pairs (a,1) and
   * (b,2) give a=1&b=2&key= before the appended literal.
   */
  private String buildSign(List<NameValuePair> params) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < params.size(); i++) {
      sb.append(params.get(i).getName());
      sb.append('=');
      sb.append(params.get(i).getValue());
      sb.append('&');
    }
    sb.append("key=");
    sb.append("");
    String sign = DigestUtils.md5Hex(sb.toString().getBytes()).toUpperCase();
    return sign;
  }

  private long timestamp() {
    // Whole seconds since the epoch; e.g. 1700000000999 ms becomes 1700000000.
    return System.currentTimeMillis() / 1000;
  }

  private String buildNonce() {
    // Hashes a random integer from 0 to 9999, giving a 32-character lowercase hex string.
    return DigestUtils.md5Hex(String.valueOf((new Random()).nextInt(10000)).getBytes());
  }

  /**
   * Shared by startWxPay, which fills it, and buildWxSign, which reads it, so it must be fully set
   * before signing.
   */
  PayReq payReq;
  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterEventBus();
    // Drops any pending Alipay result so handleMessage cannot run after the activity is destroyed.
    payHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onBackPressed() {
    // The system back key follows the same result logic as the on-screen back button.
    handleBack();
  }
}
