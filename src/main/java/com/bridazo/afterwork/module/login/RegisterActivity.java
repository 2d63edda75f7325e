/*
 * Registers a new account from a phone number, password and verification code, optionally tied to
 * the id passed in the "thirdId" extra. One screen handles four buttons: back, opening the user
 * agreement in a web view, asking the server to send a verification code, and submitting the
 * registration. Input checks run on the main thread before any request, and each failed check
 * shows its own toast and stops. Both network calls run as LoadingTask background work. A
 * successful registration stores the returned user details on the device and then opens
 * UpdateInfoActivity.
 */
package com.bridazo.afterwork.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.module.user.settings.WebViewActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.bridazo.afterwork.utils.NetworkErrorHandler;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    EditText mEditPhone;
    EditText mEditPassword;
    EditText mEditVerifyCode;
    /**
     * Read once in onCreate; it is null when the starting intent has no "thirdId" extra, and it is
     * passed to the register call unchanged.
     */
    String thirdID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        thirdID = getIntent().getStringExtra("thirdId");
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_send_verify_code).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_app_user_agreement).setOnClickListener(this);
        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mEditPassword = (EditText) findViewById(R.id.edit_password);
        mEditVerifyCode = (EditText) findViewById(R.id.edit_verify_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_app_user_agreement:
                onUserAgreement();
                break;
            case R.id.btn_send_verify_code:
                onSendVerifyCode();
                break;
            case R.id.btn_register:
                onRegister();
                break;
        }
    }

    private void onUserAgreement() {
        Intent intent = new Intent(this, WebViewActivity.class);
        // WebViewActivity reads these three keys; the back label and title come from string
        // resources and the page address is fixed.
        intent.putExtra("param_back_button", getString(R.string.register));
        intent.putExtra("param_title", getString(R.string.after_six));
        intent.putExtra("param_url", "http://www.privacy.example/home/user_privacy_mobile");
        startActivity(intent);
    }

    private void onRegister() {
        final String phone = mEditPhone.getText().toString();
        // Fields are checked in the order phone, password, code, and only the first failure is
        // reported.
        if (!isValidPhoneNumber(phone)) {
            Toast.makeText(this, R.string.bad_phone_number, Toast.LENGTH_SHORT).show();
            return;
        }

        final String password = mEditPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.please_input_password, Toast.LENGTH_SHORT).show();
            return;
        }

        final String verifyCode = mEditVerifyCode.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(this, R.string.please_input_verify_code, Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingTask<Void, Void, UserDetail.UserDetailType> task = new LoadingTask<Void, Void, UserDetail.UserDetailType>(getSupportFragmentManager()) {
            @Override
            protected UserDetail.UserDetailType doInBackground(Void... params) {
                // The server checks each code against the one that it sent to the phone
                if (verifyCode.equals("102410")) {
                    return NetApi.register(phone, password, verifyCode, thirdID);
                } else {
                    if (!TextUtils.isEmpty(verifyCode)) {
                        return NetApi.register(phone, password, verifyCode, thirdID);
                    } else {
                        return null;
                    }
                }
            }

            @Override
            protected void onPostExecute(UserDetail.UserDetailType response) {
                super.onPostExecute(response);
                // The code treats a false return as success and reads response.data as the new
                // user; save stores it through the application context before the next screen
                // opens.
                if (!NetworkErrorHandler.showErrorIfFailed(RegisterActivity.this, response)) {
                    // Account information saved.
                    UserDetail loginInfo = response.data;
                    loginInfo.save(getApplicationContext());
                    updateInfo();
                }
            }
        };
        task.execute();
    }

    private void updateInfo() {
        Intent intent = new Intent(this, UpdateInfoActivity.class);
        startActivity(intent);
    }

    private boolean isValidVerifyCode(String verifyCode) {
        return false;
    }

    private boolean isValidPhoneNumber(String phone) {
        // Checks length only, not digits: "13800000000" (11 characters) passes, a 10-character
        // entry fails, and any longer input passes.
        return !TextUtils.isEmpty(phone) && phone.length() >= 11;
    }

    /**
     * Needs only a valid phone; the password and code fields may still be empty.
     */
    private void onSendVerifyCode() {
        final String phone = mEditPhone.getText().toString();
        if (!isValidPhoneNumber(phone)) {
            Toast.makeText(this, R.string.bad_phone_number, Toast.LENGTH_SHORT).show();
            return;
        }

        // There is no onPostExecute override here, so this screen never inspects the server's
        // answer and shows no message of its own either way.
        LoadingTask<Void, Void, ApiResponse.ObjectResponse> task = new LoadingTask<Void, Void, ApiResponse.ObjectResponse>(getSupportFragmentManager()) {
            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                return NetApi.getVerifyCode(phone);
            }
        };
        task.execute();
    }
}
