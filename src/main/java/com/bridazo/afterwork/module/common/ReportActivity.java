/*
 * Collects a contact phone number and a reason for reporting a target, then sends them in a
 * background task behind a loading dialog. The target ID and report type come from the intent
 * extras named by the two public keys. The phone field is prefilled from the stored user mobile. A
 * success dialog appears only when the error handler reports no failure.
 */
package com.bridazo.afterwork.module.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
    public static String EXTRA_TARGET_ID = "target_id";
    public static String EXTRA_REPORT_TYPE = "report_type";
    EditText phoneInput;
    EditText reasonInput;

    /**
     * Stays 0 when the intent carries no target ID.
     */
    long targetId = 0;
    /**
     * Set to 0 when the intent has no report type extra.
     */
    int reportType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_report).setOnClickListener(this);
        phoneInput = (EditText)findViewById(R.id.edit_phone_number);
        reasonInput = (EditText)findViewById(R.id.edit_reason);
        phoneInput.setText(UserPreferences.getMobile());
        reportType = getIntent().getIntExtra(EXTRA_REPORT_TYPE, 0);
        // Every caller puts the target ID as a long.
        targetId = getIntent().getLongExtra(EXTRA_TARGET_ID, 0);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_report:
                submitReport();
                break;
            default:
                break;
        }
    }

    /**
     * Validates input and submits the report.
     */
    private void submitReport() {

        // When validatePhoneNumber rejects the number, nothing is sent.
        if (!AppUtils.validatePhoneNumber(this, phoneInput.getText().toString())) {
            return;
        }

        // TextUtils.isEmpty checks only the length, so a reason of just spaces passes.
        if (TextUtils.isEmpty(reasonInput.getText().toString())) {
            AppUtils.showToast(this, getString(R.string.please_input_reason));
            return;
        }

        new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {

            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                // Only report type 0 has an endpoint here
                String url = reportType == 0 ? AfterWorkApi.SERVER + "/api/feeds/do_report" : null;
                // The field text is read when the task runs, so the values sent are those at that
                // moment, not at the click.
                return AfterWorkApi.sendCustomRequest(targetId, phoneInput.getText().toString(), reasonInput.getText().toString(), url);
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse objectResponse) {
                super.onPostExecute(objectResponse);
                // A false return from showErrorIfFailed counts as success and opens the success
                // dialog; a true return leaves the screen as it is.
                if (!NetworkErrorHandler.showErrorIfFailed(ReportActivity.this, objectResponse)) {
                    ResultDialog.showResultDialog(ReportActivity.this, getString(R.string.report_success), true, true);
                }
            }
        }.execute();
    }
}
