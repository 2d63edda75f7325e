/*
 * Sends a request message for a card to the colleagues chosen on the previous screen. cardId and
 * the comma-separated ids arrive as Intent extras, read in onCreate. doVerify rejects an empty
 * message, then posts the card id, ids and trimmed text on a LoadingDialogTask. On success it
 * returns RESULT_OK and closes, which also closes ColleaguesAuthActivity.
 */
package com.bridazo.afterwork.module.user.career;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;

public class ColleaguesReqActivity extends BaseActivity {
    @Bind(R.id.edit_content)
    EditText content;
    long cardId;
    String selectedIds;

    @OnClick(R.id.btn_back)
    void toBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colleagues_req);
        // Falls back to 0 when the starting Intent has no "cardId".
        cardId=getIntent().getLongExtra("cardId",0);
        // Null when the starting Intent has no "ids"; ColleaguesAuthActivity always passes one.
        selectedIds=getIntent().getStringExtra("ids");
        bindButterKnife(this);
    }

    @OnClick(R.id.send_req)
    void doVerify() {

        if (TextUtils.isEmpty(content.getText().toString())) {
            AppUtils.showToast(this, "请输入请求信息");
            return;
        }

        new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {
            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                // The message text is read again here, inside the background step, and trimmed
                // before sending.
                return AfterWorkApi.postCardNotice(cardId, selectedIds, content.getText().toString().trim());
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse response) {
                super.onPostExecute(response);
                // On failure nothing else happens here, so the screen stays open with the text
                // kept for another try.
                if (!NetworkErrorHandler.showErrorIfFailed(ColleaguesReqActivity.this, response)) {
                    AppUtils.showToast(ColleaguesReqActivity.this, "申请成功，等待认证");
                    // RESULT_OK is what ColleaguesAuthActivity checks for request code 1 before it
                    // finishes too.
                    setResult(RESULT_OK,new Intent());
                    finish();
                }
            }
        }.execute();
    }
}
