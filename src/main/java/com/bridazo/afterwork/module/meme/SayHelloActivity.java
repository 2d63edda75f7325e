/*
 * Screen where the user writes a friend-request message to another user and sends it. onCreate
 * reads the target user id from the launching intent and then binds the views. The send button
 * rejects empty text, or posts the message through AfterWorkApi in a background task with a
 * loading dialog, then shows either an error or a success dialog.
 */
package com.bridazo.afterwork.module.meme;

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

public class SayHelloActivity extends BaseActivity {

    public static String EXTRA_TARGET_USER_ID = "target_user_id";

    long targetUserId;

    @Bind(R.id.edit_content)
    EditText content;

    @OnClick(R.id.btn_back)
    void toBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_say_hello);
        // Falls back to 0 when the intent carries no id, and that value is still sent to
        // doPickUser.
        targetUserId = getIntent().getLongExtra(EXTRA_TARGET_USER_ID, 0);

        // Must come after setContentView, because binding looks up views in the inflated layout.
        bindButterKnife(this);
    }

    @OnClick(R.id.send_req)
    void doPick() {
        // Only an exactly empty string is rejected; whitespace-only text is still sent.
        if(content.getText().toString().equals("")) {
            AppUtils.showToast(this ,"输入好友请求信息，让Ta加你为好友吧！");
        } else {
            new LoadingDialogTask<Void ,Void,ApiResponse.ObjectResponse>(this) {
                @Override
                protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                    return AfterWorkApi.doPickUser(targetUserId ,content.getText().toString());
                }

                @Override
                protected void onPostExecute(ApiResponse.ObjectResponse response) {
                    super.onPostExecute(response);
                    // A true result ends here; otherwise the success dialog follows.
                    if(NetworkErrorHandler.showErrorIfFailed(SayHelloActivity.this ,response)) {
                        return;
                    } else {
                        // 提交成功
                        ResultDialog.showResultDialog(SayHelloActivity.this ,
                                getString(R.string.publish_success) ,
                                true , true);
                    }
                }
            }.execute();
        }
    }

}
