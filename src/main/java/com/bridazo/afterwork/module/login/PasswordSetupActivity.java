/*
 * Lets the user set a new password for the phone number passed in through PARAM_PHONE, using a
 * verification code they type in. onCreate stores the phone and wires the two buttons, and onClick
 * sends the submit button to onSetupPassword. That method reads both fields, sends the reset
 * request off the main thread through a LoadingTask, and handles the reply back on the main
 * thread. The phone is never edited on this screen, so it has to arrive in the starting intent.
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
import com.bridazo.afterwork.module.main.TalenkrMainActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.ApiResponse;

public class PasswordSetupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key the caller must fill with the phone number; if it is absent, mPhone stays
     * null and is still sent with the reset request.
     */
    public static final String PARAM_PHONE = "param_phone";
    private String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_password);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_setup_password).setOnClickListener(this);
        mPhone = getIntent().getStringExtra(PARAM_PHONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_setup_password:
                onSetupPassword();
                break;
        }
    }

    private void onSetupPassword() {
        EditText verifyCodeEdit = (EditText) findViewById(R.id.edit_verify_code);
        EditText passwordEdit = (EditText) findViewById(R.id.edit_password);
        final String verifyCode = verifyCodeEdit.getText().toString();
        final String password = passwordEdit.getText().toString();

        // Either field being empty ends the attempt quietly, with no toast and no request.
        if (TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(password)) {
            return;
        }
        // Send reset password request
        LoadingTask<Void, Void, ApiResponse.ObjectResponse> task = new LoadingTask<Void, Void, ApiResponse.ObjectResponse>(getSupportFragmentManager()) {
            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                return NetApi.resetPassword(mPhone, password, verifyCode);
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse response) {
                super.onPostExecute(response);
                // There are three outcomes: a reply with OK status, a reply carrying a server
                // error whose status message is shown, and a null reply, which is treated as a
                // network failure.
                if(null != response && response.isOK()) {
                    Toast.makeText(PasswordSetupActivity.this, "密码重置成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(PasswordSetupActivity.this, TalenkrMainActivity.class);
                    // CLEAR_TASK together with NEW_TASK empties the back stack, so pressing Back
                    // on the main screen does not return to this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (null != response && !response.isOK()) {
                    Toast.makeText(PasswordSetupActivity.this, response.status.msg, Toast.LENGTH_SHORT).show();
                } else{
                    Toast.makeText(PasswordSetupActivity.this, R.string.network_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };
        task.execute();
    }
}
