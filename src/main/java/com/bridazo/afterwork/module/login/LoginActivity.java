/*
 * Login screen with three routes: password login, SMS verification code login and guest login. The
 * checked state of mSwitch chooses between password and code mode. That choice sets how the second
 * field accepts input, which validator runs, and the mode flag sent to AfterWorkApi.login. Sending
 * a code starts a 30 second countdown on the send button. Every successful login stores the
 * returned user in UserPreferences, uploads the push registration id, opens TalenkrMainActivity
 * and finishes this activity.
 */
package com.bridazo.afterwork.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.AppPreferences;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.module.main.TalenkrMainActivity;
import com.bridazo.afterwork.module.user.settings.WebViewActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.edit_phone)
    EditText mPhone;
    @Bind(R.id.edit_password)
    EditText mPsw;
    @Bind(R.id.btn_cancel)
    TextView cancel;

    /**
     * Null until a code is first sent. It holds only the latest timer, and the login paths
     * null-check it before cancelling.
     */
    CountDownTimer countDownTimer;
    @Bind(R.id.btn_switch)
    AppCompatCheckedTextView mSwitch;
    @Bind(R.id.btn_send_verify_code)
    TextView sendCode;
    @Bind(R.id.btn_forget_password)
    TextView forgetPsw;
    @Bind(R.id.btn_protocol)
    TextView protocol;


    @OnClick(R.id.btn_cancel)
    void onCancel() {
        finish();
    }

    /**
     * Toggles first and then applies settings for the new state. Checked means code mode: send
     * button shown, numeric input, at most 6 characters. Unchecked means password mode: forget
     * link shown, masked text, at most 20 characters.
     */
    @OnClick(R.id.btn_switch)
    void onSwitch() {
        mSwitch.toggle();
        mSwitch.setText(String.format(getString(R.string.login_switch),
                mSwitch.isChecked() ? getString(R.string.login_passwd) : getString(R.string.verify_code)));
        if (mSwitch.isChecked()) {
            sendCode.setVisibility(View.VISIBLE);
            forgetPsw.setVisibility(View.INVISIBLE);
            mPsw.setInputType(InputType.TYPE_CLASS_NUMBER);
            // setFilters replaces the whole filter array, so the previous mode's length limit is
            // dropped, not stacked.
            mPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            mPsw.setHint(getString(R.string.verify_code));
        } else {
            sendCode.setVisibility(View.INVISIBLE);
            forgetPsw.setVisibility(View.VISIBLE);
            mPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            mPsw.setHint(getString(R.string.login_passwd));
        }
    }

    @OnClick(R.id.btn_send_verify_code)
    void onSendCode() {
        // Nothing is sent unless validatePhoneNumber accepts the number.
        if (AppUtils.validatePhoneNumber(this, mPhone.getText().toString())) {
            new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {
                @Override
                protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                    return AfterWorkApi.sendSmsVerifyCode(mPhone.getText().toString());
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The countdown starts in onPreExecute, before the SMS request is sent.
                    startCountDown();
                }
            }.execute();
        }
    }

    private void startCountDown() {
        // 30000 ms total with 1000 ms ticks. onTick shows whole seconds left: 29400 ms remaining
        // shows 29. The button stays disabled until onFinish restores its label and enables it.
        countDownTimer = new CountDownTimer(30000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCode.setEnabled(false);
                sendCode.setText(String.format(getString(R.string.get_verify_code_clock),
                        millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendCode.setEnabled(true);
                sendCode.setText(getString(R.string.send_verify_code));
            }
        }.start();
    }

    @OnClick(R.id.btn_protocol)
    void onProtocol() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("param_title", getString(R.string.after_six));
        // Opens the privacy page in WebViewActivity, with the title and URL passed as extras.
        intent.putExtra("param_url", "http://www.privacy.example/home/user_privacy_mobile");
        startActivity(intent);
    }

    @OnClick(R.id.btn_login)
    void onLogin() {
        // Both branches send the same request and differ only in the validator: validateVerifyCode
        // in code mode, validatePassword in password mode.
        if (mSwitch.isChecked()) {
            if (AppUtils.validatePhoneNumber(this, mPhone.getText().toString())
                    && AppUtils.validateVerifyCode(this, mPsw.getText().toString()))
                new LoadingDialogTask<Void, Void, UserDetail.UserDetailType>(this) {
                    @Override
                    protected UserDetail.UserDetailType doInBackground(Void... params) {
                        // The first argument passes the current mode to the API, so the same call
                        // serves both code and password login.
                        return AfterWorkApi.login(mSwitch.isChecked(), mPhone.getText().toString(),
                                mPsw.getText().toString());
                    }

                    @Override
                    protected void onPostExecute(UserDetail.UserDetailType result) {
                        super.onPostExecute(result);
                        if (!NetworkErrorHandler.showErrorIfFailed(LoginActivity.this, result)
                                && null != result.data) {
                            // 保存用户信息
                            saveUserInfo(result.data);
                            uploadPushToken();
                            // 登录成功
                            if (null != countDownTimer) countDownTimer.cancel();
                            startActivity(new Intent(LoginActivity.this, TalenkrMainActivity.class));
                            // finish removes the login screen, so Back from the main screen does
                            // not return to it.
                            finish();
                        }
                    }
                }.execute();
        } else {
            if (AppUtils.validatePhoneNumber(this, mPhone.getText().toString())
                    && AppUtils.validatePassword(this, mPsw.getText().toString()))
                new LoadingDialogTask<Void, Void, UserDetail.UserDetailType>(this) {
                    @Override
                    protected UserDetail.UserDetailType doInBackground(Void... params) {
                        return AfterWorkApi.login(mSwitch.isChecked(), mPhone.getText().toString(),
                                mPsw.getText().toString());
                    }

                    @Override
                    protected void onPostExecute(UserDetail.UserDetailType result) {
                        super.onPostExecute(result);
                        if (!NetworkErrorHandler.showErrorIfFailed(LoginActivity.this, result)
                                && null != result.data) {
                            // 保存用户信息
                            saveUserInfo(result.data);
                            uploadPushToken();
                            // 登录成功
                            if (null != countDownTimer) countDownTimer.cancel();
                            startActivity(new Intent(LoginActivity.this, TalenkrMainActivity.class));
                            finish();
                        }
                    }
                }.execute();
        }
    }

    @OnClick(R.id.btn_forget_password)
    void onForgetPsw() {
        startActivity(new Intent(this, PasswordFindActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bindButterKnife(this);
        // Html.fromHtml renders the markup in the login_protocol string as styled text.
        protocol.setText(Html.fromHtml(getString(R.string.login_protocol)));
        // The cancel button appears only when the activity was started with a non-empty "param"
        // extra; otherwise it is GONE.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("param"))) cancel.setVisibility(View.VISIBLE);
        else cancel.setVisibility(View.GONE);

        // Because onSwitch toggles before it configures, this call flips the layout's initial
        // checked state once and applies the input settings for the resulting mode.
        onSwitch();
    }

    private void uploadPushToken() {
        // Read on the calling thread. If JPush returns an empty or null id, the token saved in
        // AppPreferences is sent instead.
        final String registrationId = JPushInterface.getRegistrationID(this);
        // The upload's result is not inspected, and it does not delay opening the main screen.
        new PoolAsyncTask<Void, Void, ApiResponse.ObjectResponse>() {
            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                return AfterWorkApi.setAndroidToken(
                        !TextUtils.isEmpty(registrationId) ?
                                registrationId : AppPreferences.getJpushToken());
            }
        }.execute();
    }

    /**
     * Copies each returned user field, including the tokens and secret key, into UserPreferences.
     * A new UserDetail field that must persist needs its own line here.
     */
    private void saveUserInfo(UserDetail user) {
        UserPreferences.setUserId(user.userId);
        UserPreferences.setVip(user.isVip);
        UserPreferences.setEmail(user.email);
        UserPreferences.setMobile(user.mobile);
        UserPreferences.setRealName(user.realName);
        UserPreferences.setSex(user.sex);
        UserPreferences.setTicket(user.ticket);
        UserPreferences.setSecretKey(user.secretKey);
        UserPreferences.setToken(user.token);
        UserPreferences.setChatToken(user.chatToken);
        UserPreferences.setUploadToken(user.uploadToken);
        UserPreferences.setUserType(user.userType);
        UserPreferences.setVerifyCount(user.verifyCount);
        UserPreferences.setVerified(user.isVerified);
        UserPreferences.setMobileVerified(user.mobileVerified);
        UserPreferences.setLastCompanyId(user.lastCompanyId);
        UserPreferences.setLastCompanyName(user.lastCompanyName);
        UserPreferences.setLastPositionId(user.lastPositionId);
        UserPreferences.setLastPositionName(user.lastPositionName);
        UserPreferences.saveGroup(user.groups);
        UserPreferences.saveAvatarUrls(user.avatar);
        UserPreferences.saveUserRelation(user.relation);
        UserPreferences.setEnterpriseUser(user.isEnterpriseUser);
    }

    @OnClick(R.id.btn_guest)
    void loginByGuest() {
        // No input is validated. Fixed guest credentials are sent in password mode, and on success
        // the same save, token upload and navigation steps run as for a normal login.
        new LoadingDialogTask<Void, Void, UserDetail.UserDetailType>(this) {
            @Override
            protected UserDetail.UserDetailType doInBackground(Void... params) {
                return AfterWorkApi.login(false, "guest_user", "guest_user");
            }

            @Override
            protected void onPostExecute(UserDetail.UserDetailType result) {
                super.onPostExecute(result);
                if (!NetworkErrorHandler.showErrorIfFailed(LoginActivity.this, result)
                        && null != result.data) {
                    // 保存用户信息
                    saveUserInfo(result.data);
                    uploadPushToken();
                    // 登录成功
                    startActivity(new Intent(LoginActivity.this, TalenkrMainActivity.class));
                    finish();
                }
            }
        }.execute();
    }
}
