/*
 * Lets the user request a withdrawal from the wallet balance, either to an Alipay account or as
 * phone credit. onCreate binds the views, then initViews reads the balance in cents and the pay
 * type from the intent and sets the labels, hints and input type to match. The amount field is
 * watched so the text stays a decimal with at most two digits after the point. The apply button
 * runs draw, which drops rapid repeats; submitWithdraw then checks the input and sends the request
 * off the main thread. When a trade number comes back it posts a WithdrawEvent and closes.
 */
package com.bridazo.afterwork.module.user.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.event.WithdrawEvent;
import com.bridazo.afterwork.module.enums.PayTypes;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.users.WithDrawInfo;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;

public class WithDrawActivity extends BaseActivity implements TextWatcher {

    @Bind(R.id.btn_title)
    TextView title;

    @Bind(R.id.account) TextView accountName;
    @Bind(R.id.alipay_account) EditText account;
    @Bind(R.id.withdraw_money) EditText withdrawMoney;
    @Bind(R.id.withdraw_hint)
    TextView withdrawHint;

    /**
     * Available balance in cents, as passed in the intent; it is divided by 100 for the hints and
     * the limit check.
     */
    float balance;
    /**
     * Holds "ali" or the string from the intent; any value other than "ali" gets the phone layout.
     */
    String payType;

    @OnClick(R.id.btn_back)
    void toBack(){
        finish();
    }

    @OnClick(R.id.apply_withdraw)
    void draw() {
        // Taps that AppUtils judges too close to the previous one are ignored, so one burst of
        // taps sends a single request.
        if (!AppUtils.isRapidRepeatClick()) {
            submitWithdraw();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_withdraw);
        // Views must be bound before initViews, which writes to them straight away.
        bindButterKnife(this);
        initViews();
    }

    private void initViews() {
        balance = getIntent().getFloatExtra(WithDrawWayActivity.moneyExtraKey, 0);
        payType = getIntent().getStringExtra(WithDrawWayActivity.typeExtraKey);
        // A missing or empty type falls back to Alipay.
        payType = !TextUtils.isEmpty(payType) ? payType : "ali";
        if (payType.equals("ali")) {
            title.setText(getString(R.string.wallet_withdraw_ali));
            accountName.setText(getString(R.string.alipay_account));
            account.setHint(getString(R.string.alipay_account_hint));
            account.setInputType(InputType.TYPE_CLASS_TEXT);
            // The balance is in cents, so 5000 shows as 50.0 in the hint.
            withdrawMoney.setHint(String.format(getString(R.string.current_withdraw_money_hint), balance/100));
            withdrawHint.setText(null);
        } else {
            title.setText(getString(R.string.wallet_withdraw_phone));
            accountName.setText(getString(R.string.phone_number));
            account.setHint(getString(R.string.phone_account_hint));
            account.setInputType(InputType.TYPE_CLASS_PHONE);
            withdrawMoney.setHint(String.format(getString(R.string.current_withdraw_money_hint_), balance/100));
            withdrawHint.setText(getString(R.string.phone_bill_limit_hint));
        }
        // From here on, each edit to the amount passes through onTextChanged.
        withdrawMoney.addTextChangedListener(this);
    }


    /**
     * Checks run in order and the first failure stops the request: the account must be present and
     * valid for the pay type. The amount must be non-empty and non-zero, and no more than
     * balance/100. It must be at least 20 for Alipay and a whole number for phone.
     */
    private void submitWithdraw() {
        if (TextUtils.isEmpty(account.getText().toString())) {
            if (payType.equals("ali")) {
                AppUtils.showToast(this, "请输入支付宝账户！");
            } else {
                AppUtils.showToast(this, "请输入手机号！");
            }
            return;
        } else if (payType.equals("ali")) {
            // An Alipay account is accepted as either an email address or a phone number.
            if (!(AppUtils.isValidEmail(account.getText().toString()) ||
                    AppUtils.validatePhoneNumber(this, account.getText().toString()))) {
                AppUtils.showToast(this, "请输入合法的支付宝账户！");
                return;
            }
        } else {
            if (!AppUtils.validatePhoneNumber(this, account.getText().toString())) {
                return;
            }
        }
        final String amount = withdrawMoney.getText().toString();
        if (TextUtils.isEmpty(amount) || Float.valueOf(amount) == 0) {
            AppUtils.showToast(this, "请输入提现金额！");
            return;
        } else if (Float.valueOf(amount) > balance/100) {
            AppUtils.showToast(this, "提现金额不能超过可用余额！");
            return;
        } else if (payType.equals("ali") && Float.valueOf(amount) < 20) {
            AppUtils.showToast(this, "最低限额20元！");
            return;
        } else if (payType.equals("phone") && !AppUtils.isNumeric(amount)) {
            AppUtils.showToast(this, "请输入大于0的整数金额！");
            return;
        }

        new LoadingDialogTask<Void, Void, WithDrawInfo.WithDrawInfoType>(this) {
            @Override
            protected WithDrawInfo.WithDrawInfoType doInBackground(Void... params) {
                // amount is entered in yuan and sent in cents
                if (payType.equals("ali")) {
                    // Example: 12.34 times 100 is rounded to 1234, so a float product such as
                    // 1233.9999 still sends the intended cents.
                    return AfterWorkApi.withdraw(PayTypes.PayType.PayTypeAli.getCode(),
                            account.getText().toString(), Math.round(Float.valueOf(amount) * 100));
                } else {
                    return AfterWorkApi.withdraw(PayTypes.PayType.PayTypeMobile.getCode(),
                            account.getText().toString(), Math.round(Float.valueOf(amount) * 100));
                }
            }

            @Override
            protected void onPostExecute(WithDrawInfo.WithDrawInfoType result) {
                super.onPostExecute(result);
                // When this returns true, the result is not examined further and the screen stays
                // open.
                if(NetworkErrorHandler.showErrorIfFailed(WithDrawActivity.this, result)){
                    return;
                }
                if (result.data == null) {
                    return;
                }
                // Success is judged only by a non-empty trade number; the WithdrawEvent also makes
                // WithDrawWayActivity finish.
                if (!TextUtils.isEmpty(result.data.tradeNo)) {
                    AppUtils.showToast(WithDrawActivity.this, "提现申请成功！");
                    WithDrawActivity.this.postEvent(new WithdrawEvent());
                    WithDrawActivity.this.finish();
                } else {
                    AppUtils.showToast(WithDrawActivity.this, "提现申请失败！");
                }
            }
        }.execute();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Keeps the amount a plain decimal: more than two digits after the point are cut, a lone point
     * becomes "0.", and a leading zero not followed by a point is reduced to "0". Each setText
     * calls this method again with the corrected text, which then passes unchanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            // Counts the digits after the point: in "1.234" the point is at index 1 and the length
            // is 5, so 5-1-1 = 3 and the text is cut to "1.23".
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                withdrawMoney.setText(s);
                withdrawMoney.setSelection(s.length());
            }
        }
        // s was reassigned above, so this check sees the already cut text; the cursor is placed
        // after the new "0.".
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            withdrawMoney.setText(s);
            withdrawMoney.setSelection(2);
        }
        // Example: "05" becomes "0", dropping the typed digit, while "0.5" is kept.
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                withdrawMoney.setText(s.subSequence(0, 1));
                withdrawMoney.setSelection(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
