/*
 * Collects a training order request in a form and submits it. The target id comes from the intent
 * extra "param_id", and the phone field is prefilled from the stored user mobile. onSure checks
 * the input, sends all seven fields through AfterWorkApi on a LoadingDialogTask, and closes the
 * screen with RESULT_OK when the response is not a failure.
 */
package com.bridazo.afterwork.module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;

public class TrainingOrderApplyActivity extends BaseActivity {
    long targetId;

    @Bind(R.id.et_phone) EditText phone;
    @Bind(R.id.et_email) EditText email;
    @Bind(R.id.et_company) EditText company;
    @Bind(R.id.et_position) EditText position;
    @Bind(R.id.et_training_theme) EditText trainingTheme;
    @Bind(R.id.et_training_budget) EditText trainingBudget;
    @Bind(R.id.et_training_count) EditText trainingCount;

    @OnClick(R.id.btn_back) void onBack() {
        this.finish();
    }

    @OnClick(R.id.btn_sure) void onSure() {
        // The empty branches end the chain: a failed phone check, or a true from showToastIfEmpty
        // on the count, means nothing is sent. Only phone and count are checked, so email,
        // company, position, theme and budget may be sent empty.
        if (!AppUtils.validatePhoneNumber(this, phone.getText().toString())) {

        } else if (AppUtils.showToastIfEmpty(this, trainingCount.getText().toString(), "请输入培训人数")) {

        } else {
            new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {
                @Override
                protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                    // Each field is trimmed before sending, so leading and trailing spaces are not
                    // included in the request.
                    return AfterWorkApi.applyTrainingOrder(targetId, phone.getText().toString().trim(),
                            email.getText().toString().trim(), company.getText().toString().trim(),
                            position.getText().toString().trim(), trainingTheme.getText().toString().trim(),
                            trainingBudget.getText().toString().trim(), trainingCount.getText().toString().trim());
                }

                @Override
                protected void onPostExecute(ApiResponse.ObjectResponse result) {
                    super.onPostExecute(result);
                    if (!NetworkErrorHandler.showErrorIfFailed(TrainingOrderApplyActivity.this, result)) {
                        // The caller receives RESULT_OK with an empty Intent; on failure the
                        // screen stays open and the input is kept.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }
            }.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_order_apply);
        bindButterKnife(this);
        initViews();
    }

    private void initViews() {
        targetId = getIntent().getLongExtra("param_id", 0);
        if (targetId == 0) {
            finish();
        }
        phone.setText(UserPreferences.getMobile());
    }
}
