/*
 * Changes the signed-in user's password. On button press it reads the old and new password fields
 * and does nothing if either is empty. Otherwise it calls NetApi.changePassword inside a
 * LoadingTask. On an OK response it shows a success toast and closes. On failure it shows a
 * network-failure toast when there was no response, or the server's status message when there was
 * one.
 */
package com.bridazo.afterwork.module.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.utils.L;

public class PasswordChangeActivity extends BaseActivity implements View.OnClickListener {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_change_password).setOnClickListener(this);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back: finish(); break;
            case R.id.btn_change_password: onSetupPassword(); break;
        }
    }

    private void onSetupPassword() {
        EditText oldPasswordEdit = (EditText)findViewById(R.id.old_password);
        EditText newPasswordEdit = (EditText)findViewById(R.id.new_password);

        // Both values are read at click time and held in final locals so the anonymous task can
        // capture them.
        final String oldPassword = oldPasswordEdit.getText().toString();
        final String newPassword = newPasswordEdit.getText().toString();

        // An empty field stops the request silently; no message is shown to the user.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) return;
        new LoadingTask<Void, Void, ApiResponse.ObjectResponse>(getSupportFragmentManager()) {
            @Override protected ApiResponse.ObjectResponse doInBackground(Void... voids) {
                return NetApi.changePassword(oldPassword, newPassword);
            }

            @Override protected void onPostExecute(ApiResponse.ObjectResponse response) {
                super.onPostExecute(response);
                // A null response is treated as a network failure, while a non-OK response falls
                // to the else branch.
                if (response != null && response.isOK()) {
                    Toast.makeText(PasswordChangeActivity.this, R.string.change_password_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    L.d("resonse:" + response);
                    // A null response shows the generic network message; a non-OK response shows
                    // the server's own status message.
                    if (response == null) Toast.makeText(PasswordChangeActivity.this, R.string.network_failed, Toast.LENGTH_SHORT).show();
                    else Toast.makeText(PasswordChangeActivity.this, response.status.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
