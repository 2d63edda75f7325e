/*
 * Changes the password from two text fields. Both entries must pass local validation before the
 * old and new values are sent in a background task. The reply then shows either an error or a
 * success dialog, and the back button just closes the screen.
 */
package com.bridazo.afterwork.module.user.settings;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;

public class PasswordChangeActivity extends BaseActivity {
    @Bind(R.id.old_password)
    EditText oPsw;
    @Bind(R.id.new_password)
    EditText nPsw;

    @OnClick(R.id.btn_back)
    void onBack() {
        finish();
    }

    @OnClick(R.id.btn_change_password)
    void onSetupPassword() {
        // The checks short-circuit: when the old password fails, the new one is not checked.
        // Nothing is sent unless both pass.
        if (!AppUtils.validatePassword(this, oPsw.getText().toString()) || !AppUtils.validatePassword(this, nPsw.getText().toString())) {
            return;
        }
        new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {

            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                // The text is read again here rather than captured before the task, so it is
                // whatever the fields hold when the task runs.
                return AfterWorkApi.changePassword(oPsw.getText().toString(), nPsw.getText().toString());
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse result) {
                // The base handling runs before the error check, so it also happens for failed
                // replies.
                super.onPostExecute(result);
                // On failure the error is shown and the method returns, so the success dialog
                // appears only for a good reply.
                if (NetworkErrorHandler.showErrorIfFailed(PasswordChangeActivity.this, result)) {
                    return;
                }
                ResultDialog.showResultDialog(PasswordChangeActivity.this, PasswordChangeActivity.this.getString(R.string.change_password_success), true, true);

            }
        }.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        bindButterKnife(this);
    }
}
