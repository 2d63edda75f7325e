/*
 * Runs the password reset flow: the user requests an SMS verification code for a phone number,
 * then submits that code with a new password. onSendCode checks the phone number, sends the code
 * request on a loading-dialog background task, and locks the send button for 30 seconds as the
 * task starts. onFindPsw checks phone, code and password in that order, then calls the reset API.
 * On success it shows a toast, stops any running countdown and closes the screen. Views are bound
 * in onCreate, and both handlers depend on that.
 */
package com.bridazo.afterwork.module.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;

public class PasswordFindActivity extends BaseActivity {

    @Bind(R.id.edit_phone) EditText mPhone;
    @Bind(R.id.get_verify_code) TextView mSendCode;
    @Bind(R.id.edit_verify_code) EditText mCode;
    @Bind(R.id.edit_password) EditText mPsw;
    /**
     * Stays null until the first code request, which is why onFindPsw checks it before cancelling.
     */
    CountDownTimer countDownTimer;

    @OnClick(R.id.btn_back)
    void onBack() {
        finish();
    }

    @OnClick(R.id.get_verify_code)
    void onSendCode() {
        // If the phone number fails validation, no request is sent and no countdown starts.
        if (AppUtils.validatePhoneNumber(this, mPhone.getText().toString()))
            new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {
                @Override
                protected ApiResponse.ObjectResponse doInBackground(Void... noParams) {
                    return AfterWorkApi.sendSmsVerifyCode(mPhone.getText().toString());
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The countdown starts in onPreExecute on the UI thread, before the request
                    // runs. The button is therefore locked whatever the request's outcome.
                    startCountDown();
                }
            }.execute();
    }

    // Disables the send button and shows a 30 second countdown on it
    private void startCountDown() {
        // Thirty seconds total with one tick per second. millisUntilFinished / 1000 truncates to
        // whole seconds, so 12400 ms left shows 12.
        countDownTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling happens on every tick, including the first one fired at start, so the
                // button stays off for the whole countdown.
                mSendCode.setEnabled(false);
                mSendCode.setText(String.format(getString(R.string.get_verify_code_clock),millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When the 30 seconds end, the button works again and shows its original label.
                mSendCode.setEnabled(true);
                mSendCode.setText(getString(R.string.send_verify_code));
            }
        }.start();
    }

    @OnClick(R.id.btn_find_password)
    void onFindPsw() {
        // && short-circuits, so the code is checked only after the phone passes and the password
        // only after the code passes. At most one validation failure is handled per tap.
        if (AppUtils.validatePhoneNumber(this, mPhone.getText().toString())
                && AppUtils.validateVerifyCode(this, mCode.getText().toString())
                && AppUtils.validatePassword(this, mPsw.getText().toString())) {
                new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {
                    @Override
                    protected ApiResponse.ObjectResponse doInBackground(Void... noParams) {
                        return AfterWorkApi.resetPassword(mPhone.getText().toString(),
                                mPsw.getText().toString(),
                                mCode.getText().toString());
                    }

                    @Override
                    protected void onPostExecute(ApiResponse.ObjectResponse objectResponse) {
                        super.onPostExecute(objectResponse);
                        // The success path runs only when the error handler reports no failure;
                        // otherwise the screen stays open.
                        if (!NetworkErrorHandler.showErrorIfFailed(PasswordFindActivity.this, objectResponse)) {
                            AppUtils.showToast(PasswordFindActivity.this,"密码重置成功");
                            // The timer is null if no code was ever requested in this session.
                            if (countDownTimer != null)
                                countDownTimer.cancel();
                            PasswordFindActivity.this.finish();
                        }
                    }
                }.execute();
            }
        }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_password_found);
        // Binding must follow setContentView so the ids resolve to inflated views.
        bindButterKnife(this);
    }

}
