/*
 * Shows one order, fetched by the id passed in the intent, and lets the user pay what is still
 * owed from a wallet balance, enterprise payment, WeChat or Alipay. onCreate starts refreshData,
 * which runs loadOrder in the background; showOrder then fills the views and builds the payment
 * section from the shared order field. The wallet switch and onCheckedChanged recompute how the
 * fee splits between wallet and another method, and the next-step button goes through startPayment
 * to either a server-side payment or a third-party order that launches the WeChat or Alipay SDK.
 * Each success path (server reply, Alipay handler result or a PaySuccessEvent) ends in
 * onPaySuccess, which reports the new status and finishes with RESULT_OK.
 */
package com.bridazo.afterwork.module.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.event.PayFailEvent;
import com.bridazo.afterwork.library.event.PaySuccessEvent;
import com.bridazo.afterwork.module.activity.ActiveDetailActivity;
import com.bridazo.afterwork.module.enums.OrderTypes;
import com.bridazo.afterwork.module.enums.PayTypes;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.AliPayInfo;
import com.bridazo.afterwork.network.model.activity.OrdersInfo;
import com.bridazo.afterwork.network.model.activity.WxPayInfo;
import com.bridazo.afterwork.utils.AliPayResult;
import com.bridazo.afterwork.utils.AppUtils;
import org.apache.commons.codec.digest.DigestUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;
import com.bridazo.afterwork.widget.FixRateImageView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.Subscribe;

public class MyOrderDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
  /**
   * Message tag the Alipay worker thread uses to hand its raw result string to the handler below.
   */
  private static final int SDK_PAY_FLAG = 1;
  @Bind(R.id.order_status)
  TextView orderStatus;
  @Bind(R.id.image_content)
  FixRateImageView image_content;
  @Bind(R.id.order_title)
  TextView orderTitle;
  @Bind(R.id.order_time)
  TextView orderTime;
  @Bind(R.id.order_position)
  TextView orderPosition;
  @Bind(R.id.booking_phone)
  TextView bookingPhone;
  @Bind(R.id.booking_time)
  TextView bookingTime;
  @Bind(R.id.booking_money)
  TextView bookingMoney;
  @Bind(R.id.booking_money_total)
  TextView bookingMoneyTotal;
  @Bind(R.id.order_no)
  TextView orderNo;
  @Bind(R.id.root_pay)
  LinearLayout rootPay;
  @Bind(R.id.pay_wallet_info)
  TextView payWalletInfo;
  @Bind(R.id.switch_open)
  SwitchCompat mWalletCtrol;
  @Bind(R.id.pay_wallet)
  RelativeLayout mPayWallet;
  @Bind(R.id.enterprisePay)
  AppCompatRadioButton enterprisePay;
  @Bind(R.id.wxPay)
  AppCompatRadioButton wxPay;
  @Bind(R.id.pay_group)
  RadioGroup payGroup;
  @Bind(R.id.pay_third)
  LinearLayout mPayThird;
  @Bind(R.id.text_money)
  TextView money;
  @Bind(R.id.text_money_info)
  TextView moneyInfo;
  @Bind(R.id.refresh)
  SwipeRefreshLayout fresh;
  /**
   * Read from the "param_id" extra; 0 means the extra was absent, and onCreate treats that as an
   * invalid order.
   */
  long orderId;
  /**
   * Filled by startWxPay before buildWxSignature runs, because the signature is computed from this
   * object's fields.
   */
  PayReq payReq;
  /**
   * Null until the first successful load and replaced by each refresh; the payment methods read it
   * without null checks.
   */
  OrdersInfo order;
  /**
   * The same listener serves pull-to-refresh and the initial load, so both paths fetch the order
   * the same way.
   */
  SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
    @Override
    public void onRefresh() {
      loadOrder();
    }
  };

  @OnClick(R.id.toolbar_back)
  void toBack() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_detail);
    registerEventBus();
    bindButterKnife(this);

    orderId = getIntent().getLongExtra("param_id", 0);
    // With no id there is nothing to load, so the screen closes before any listener or request is
    // set up.
    if (orderId == 0) {
      AppUtils.showToast(this, getString(R.string.invalid_order_id));
      finish();
    } else {
      fresh.setOnRefreshListener(refreshListener);
      fresh.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background,
        R.color.status_bar_color);
      refreshData();
    }
  }

  private void refreshData() {
    // Posted so the spinner is switched on after the layout pass, since setting it earlier may not
    // show it.
    fresh.post(new Runnable() {
      @Override
      public void run() {
        fresh.setRefreshing(true);
      }
    });
    // Calling the listener directly is needed because turning the spinner on in code does not
    // itself trigger onRefresh.
    refreshListener.onRefresh();
  }

  private void loadOrder() {
    new PoolAsyncTask<Void, Void, OrdersInfo.OrdersResponse>() {

      @Override
      protected OrdersInfo.OrdersResponse doInBackground(Void... params) {
        return AfterWorkApi.getOrderInfo(orderId);
      }

      @Override
      protected void onPostExecute(OrdersInfo.OrdersResponse response) {

        // The spinner stops 600 ms after any reply, success or failure, so a very fast load still
        // shows it briefly.
        fresh.postDelayed(new Runnable() {
          @Override
          public void run() {
            fresh.setRefreshing(false);
          }
        }, 600);

        // On failure the error is shown and the old order and views are kept.
        if (NetworkErrorHandler.showErrorIfFailed(MyOrderDetailActivity.this, response)) {
          return;
        }
        // A successful reply with no data also leaves the screen unchanged.
        if (response.data != null) {
          order = response.data;
          showOrder();
        }
      }
    }.execute();
  }

  private void showOrder() {
    // The payment section is hidden once the state code is at or above the paid code, or once the
    // activity's start time has been reached; it is shown only for unpaid orders whose activity
    // has not started yet.
    if (!(order.state < OrderTypes.OrderType.OrderStatusPaySuccess.getCode()) ||
      (order.activeBody != null && order.activeBody.active != null && AppUtils.isTimeReached(order.activeBody.active.startAt))) {
      rootPay.setVisibility(View.GONE);
    } else {
      rootPay.setVisibility(View.VISIBLE);
      // Resetting before attaching the listener keeps the first load from firing it; on later
      // refreshes the earlier listener is still attached, but showWalletPayment rewrites the same
      // views right after.
      mWalletCtrol.setChecked(false);
      mWalletCtrol.setOnCheckedChangeListener(this);
      // Enterprise payment is preselected when the order supports it; otherwise WeChat is the
      // default choice.
      if (order.supportEnterprisePay) {
        enterprisePay.setVisibility(View.VISIBLE);
        enterprisePay.setChecked(true);
      } else {
        enterprisePay.setVisibility(View.GONE);
        wxPay.setChecked(true);
      }

      showWalletPayment();
    }

    orderNo.setText(String.format(getString(R.string.trade_no), order.tradeNo));
    orderStatus.setText(OrderTypes.getOrderStatusText(order.state));
    // Only the exact paid code gets the finished icon and highlight colour; other states at or
    // above it show plain text.
    if (order.state == OrderTypes.OrderType.OrderStatusPaySuccess.getCode()) {
      orderStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_finish, 0, 0, 0);
      orderStatus.setCompoundDrawablePadding(10);
      orderStatus.setTextColor(Color.parseColor("#4ec2bf"));
    } else {
      orderStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      orderStatus.setTextColor(Color.parseColor("#777777"));
    }
    if (!this.isFinishing()) {
      Glide.with(this).load("http://www.images.example" + order.activeBody.active.banner.normalUrl)
              .error(R.drawable.default_image)
              .placeholder(R.drawable.default_image)
              .into(image_content);
    }

    // An empty start time shows the "time not sure" text instead of a date and weekday.
    if (!TextUtils.isEmpty(order.activeBody.active.startAt)) {
      Date date = new Date(AppUtils.parseDateTimeMillis(order.activeBody.active.startAt));
      String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
      String weekStr = AppUtils.getWeekdayName(date);
      orderTime.setText(time + " " + weekStr);
    } else {
      orderTime.setText(getString(R.string.time_not_sure));
    }

    orderTitle.setText(order.activeBody.active.title);
    if (!TextUtils.isEmpty(order.activeBody.active.locationName)) {
      orderPosition.setText(order.activeBody.active.locationName);
    } else {
      orderPosition.setText(getString(R.string.place_online));
    }

    bookingPhone.setText(order.activeBody.joinMobile);
    // The booking time keeps seconds, unlike the activity time above.
    bookingTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(AppUtils.parseDateTimeMillis(order.createdAt))));
    bookingMoney.setText(AppUtils.formatPrice(order.fee));
    bookingMoneyTotal.setText(String.format(getString(R.string.trade_total_), AppUtils.formatPrice(order.fee)));
  }

  private void showWalletPayment() {
    // With a positive balance the switch is turned on; the listener attached in showOrder fires on
    // this change, so the split is computed both there and by the following call.
    if (order.wallet > 0) {
      mPayWallet.setVisibility(View.VISIBLE);
      mWalletCtrol.setChecked(true);
      updateWalletPayment();
    } else {
      mPayWallet.setVisibility(View.GONE);
      mPayThird.setVisibility(View.VISIBLE);
      moneyInfo.setText(getString(R.string.pay_amount));
      money.setText(AppUtils.formatPrice(order.fee));
    }
  }

  private void updateWalletPayment() {
    // Example: wallet 120 and fee 100 hides the other methods and shows 100 paid from the wallet;
    // wallet 30 and fee 100 shows 30 from the wallet and 70 still due by another method.
    if (order.wallet >= order.fee) {
      mPayThird.setVisibility(View.GONE);
      payWalletInfo.setText(String.format(getString(R.string.pay_wallet), AppUtils.formatPrice(order.fee)));
    } else {
      mPayThird.setVisibility(View.VISIBLE);
      payWalletInfo.setText(String.format(getString(R.string.pay_wallet), AppUtils.formatPrice(order.wallet)));
      moneyInfo.setText(getString(R.string.pay_another));
      money.setText(AppUtils.formatPrice(order.fee - order.wallet));
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Switching the wallet off shows the full fee as due by another method, and the wallet line
    // shows the balance with the alternate string.
    if (isChecked) {
      updateWalletPayment();
    } else {
      mPayThird.setVisibility(View.VISIBLE);
      payWalletInfo.setText(String.format(getString(R.string.pay_wallet_), AppUtils.formatPrice(order.wallet)));
      moneyInfo.setText(getString(R.string.pay_amount));
      money.setText(AppUtils.formatPrice(order.fee));
    }
  }

  @OnClick(R.id.image_content)
  void onActive() {
    // Tapping the banner before the first load finishes does nothing, because order is still null.
    if (order != null) {
      Intent intent = new Intent(this, ActiveDetailActivity.class);
      intent.putExtra("data", order.activeBody.active);
      startActivity(new Intent(this, ActiveDetailActivity.class).putExtra("param_id", order.activeBody.active.activeId));
    }
  }

  @OnClick(R.id.next_step)
  void pay() {
    // A second tap in quick succession is ignored so the same order is not submitted twice.
    if (AppUtils.isRapidRepeatClick()) {
      return;
    }
    startPayment();
  }

  /**
   * Chooses the path from the switch, the balance and the selected radio button. Example: switch
   * on, wallet 30, fee 100, WeChat selected sends 30 from the wallet and 70 through WeChat; switch
   * off with enterprise selected sends 0 and 100 to the server-side enterprise payment.
   */
  private void startPayment() {
    if (mWalletCtrol.isChecked()) {
      // A balance that covers the fee is paid entirely on the server, with no third-party amount.
      if (order.wallet >= order.fee) {
        requestPayment(PayTypes.PayType.PayTypeWallet.getCode(), order.fee, 0);
      } else {
        if (order.supportEnterprisePay && payGroup.getCheckedRadioButtonId() == R.id.enterprisePay) {
          requestPayment(PayTypes.PayType.PayTypeEnterprise.getCode(), order.wallet, order.fee - order.wallet);
        } else {
          requestThirdPartyPay(order.wallet, order.fee - order.wallet);
        }
      }
    } else {
      if (order.supportEnterprisePay && payGroup.getCheckedRadioButtonId() == R.id.enterprisePay) {
        requestPayment(PayTypes.PayType.PayTypeEnterprise.getCode(), 0, order.fee);
      } else {
        requestThirdPartyPay(0, order.fee);
      }
    }
  }

  /**
   * Creates a payment order on the server for the chosen app and then hands its data to that app's
   * SDK. If WeChat is selected but not installed, neither branch below runs and no request is
   * made.
   */
  private void requestThirdPartyPay(final float walletAmount, final float thirdPartyAmount) {
    if (payGroup.getCheckedRadioButtonId() == R.id.wxPay && UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
      new LoadingDialogTask<Void, Void, WxPayInfo.WxPayResponse>(this) {
        @Override
        protected WxPayInfo.WxPayResponse doInBackground(Void... params) {
          return AfterWorkApi.createWxPayOrder(
            order.activeBody.activeId, AppUtils.getLocalIpAddress(),
            order.activeBody.active.title, order.tradeNo,
            walletAmount, thirdPartyAmount);
        }

        @Override
        protected void onPostExecute(WxPayInfo.WxPayResponse response) {
          super.onPostExecute(response);
          if (NetworkErrorHandler.showErrorIfFailed(MyOrderDetailActivity.this, response)) {
            return;
          }
          startWxPay(response.data);
        }
      }.execute();
    }

    if (payGroup.getCheckedRadioButtonId() == R.id.aliPay) {
      new LoadingDialogTask<Void, Void, AliPayInfo.AliPayResponse>(this) {
        @Override
        protected AliPayInfo.AliPayResponse doInBackground(Void... params) {
          return AfterWorkApi.createAliPayOrder(
            order.activeBody.activeId, AppUtils.getLocalIpAddress(),
            order.activeBody.active.title, order.tradeNo,
            walletAmount, thirdPartyAmount
          );
        }

        @Override
        protected void onPostExecute(AliPayInfo.AliPayResponse response) {
          super.onPostExecute(response);
          if (NetworkErrorHandler.showErrorIfFailed(MyOrderDetailActivity.this, response)) {
            return;
          }
          startAliPay(response.data);
        }
      }.execute();
    }
  }

  /**
   * Pays fully on the server side, wallet or enterprise, with the given split; a successful reply
   * counts as paid, so no SDK step follows.
   */
  private void requestPayment(final int payType, final float walletAmount, final float thirdPartyAmount) {
    new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {
      @Override
      protected ApiResponse.ObjectResponse doInBackground(Void... params) {
        return AfterWorkApi.payActivity(
          order.activeBody.activeId, payType, AppUtils.getLocalIpAddress(),
          payType == PayTypes.PayType.PayTypeWallet.getCode() ? "" : "",
          order.tradeNo, walletAmount, thirdPartyAmount
        );
      }

      @Override
      protected void onPostExecute(ApiResponse.ObjectResponse response) {
        super.onPostExecute(response);
        if (NetworkErrorHandler.showErrorIfFailed(MyOrderDetailActivity.this, response)) {
          return;
        }
        onPaySuccess();
      }
    }.execute();
  }

  /**
   * Updates the status on screen first, then reports the paid state to the server, and returns
   * RESULT_OK and closes whatever that report returns.
   */
  private void onPaySuccess() {
    rootPay.setVisibility(View.GONE);
    orderStatus.setText(OrderTypes.getOrderStatusText(OrderTypes.OrderType.OrderStatusPaySuccess.getCode()));
    orderStatus.setTextColor(Color.parseColor("#4ec2bf"));
    orderStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_finish, 0, 0, 0);
    orderStatus.setCompoundDrawablePadding(10);

    new PoolAsyncTask<Void, Void, ApiResponse.ObjectResponse>() {
      @Override
      protected void onPreExecute() {

      }

      @Override
      protected ApiResponse.ObjectResponse doInBackground(Void... voids) {
        return AfterWorkApi.updateOrderStatus(order.tradeNo, OrderTypes.OrderType.OrderStatusPaySuccess.getCode(), order.activeBody.activeId);
      }

      @Override
      protected void onPostExecute(ApiResponse.ObjectResponse objectResponse) {
        setResult(RESULT_OK);
        finish();
      }
    }.execute();
  }

  /**
   * Arrives through the event bus registered in onCreate and ends in the same success handling as
   * a direct payment.
   */
  @Subscribe
  @Override
  public void onEvent(PaySuccessEvent event) {
    super.onEvent(event);
    onPaySuccess();
  }

  @Subscribe
  @Override
  public void onEvent(PayFailEvent event) {
    super.onEvent(event);
    AppUtils.showToast(this, "");
  }

  /**
   * The SDK call blocks until the user finishes in the Alipay flow, so it runs on its own thread
   * and posts its result back through the handler.
   */
  private void startAliPay(final AliPayInfo info) {
    Runnable payRunnable = new Runnable() {
      @Override
      public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(MyOrderDetailActivity.this);
        String result = alipay.pay(info.url);

        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        handler.sendMessage(msg);
      }
    };
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  private void startWxPay(final WxPayInfo info) {
    IWXAPI wxapi = WXAPIFactory.createWXAPI(this, null);
    wxapi.registerApp("");
    // Kept in the field so buildWxSignature can read the finished values; the nonce and timestamp
    // have to be set before signing.
    payReq = new PayReq();
    payReq.appId = "";
    payReq.partnerId = info.mchId;
    payReq.prepayId = info.prepayId;
    payReq.packageValue = "Sign=WXPay";
    payReq.nonceStr = createNonceStr();
    payReq.timeStamp = String.valueOf(createTimestamp());
    payReq.sign = buildWxSignature();
    wxapi.sendReq(payReq);
  }

  /**
   * Names are added in alphabetical order and buildSignString keeps list order without sorting, so
   * new fields must be inserted in the same order.
   */
  private String buildWxSignature() {
    List<NameValuePair> params = new LinkedList<>();
    params.add(new BasicNameValuePair("appid", payReq.appId));
    params.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
    params.add(new BasicNameValuePair("package", payReq.packageValue));
    params.add(new BasicNameValuePair("partnerid", payReq.partnerId));
    params.add(new BasicNameValuePair("prepayid", payReq.prepayId));
    params.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
    return buildSignString(params);
  }

  /**
   * Joins the pairs as name=value& in list order, appends "key=" and the key text, and returns the
   * uppercase MD5 hex of the result, for example "appid=...&noncestr=...&...&timestamp=...&key="
   * hashed to 32 uppercase hex characters.
   */
  private String buildSignString(List<NameValuePair> params) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < params.size(); i++) {
      sb.append(params.get(i).getName());
      sb.append('=');
      sb.append(params.get(i).getValue());
      sb.append('&');
    }
    sb.append("key=");
    sb.append("");

    return DigestUtils.md5Hex(sb.toString().getBytes()).toUpperCase();
  }

  private String createNonceStr() {
    // MD5 of a random integer from 0 to 9999, giving a 32-character lowercase hex string from one
    // of 10000 possible inputs.
    return DigestUtils.md5Hex(String.valueOf(new Random().nextInt(10000)).getBytes());
  }

  private long createTimestamp() {
    // Unix time in whole seconds; for example 1700000000123 ms becomes 1700000000.
    return System.currentTimeMillis() / 1000;
  }

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SDK_PAY_FLAG: {
          // Parses the raw SDK result string so its status code can be compared below.
          AliPayResult result = new AliPayResult((String) msg.obj);

          String resultStatus = result.getResultStatus();
          // 判断resultStatus 为“9000”则代表支付成功
          if (TextUtils.equals(resultStatus, "9000")) {
            onPaySuccess();
          } else {
            // “8000”代表支付结果还在等待确认
            if (TextUtils.equals(resultStatus, "8000")) {
              AppUtils.showToast(MyOrderDetailActivity.this, "支付结果确认中");

            } else {
              // 其他值判断为支付失败
              AppUtils.showToast(MyOrderDetailActivity.this, "");

            }
          }
          break;
        }
        default:
          break;
      }
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistered here to pair with registerEventBus in onCreate, so pay events stop reaching a
    // destroyed screen.
    unregisterEventBus();
    // 取消所有的对Handler的消息和Runnable的回调
    handler.removeCallbacksAndMessages(null);
  }
}
