/*
 * Shows the settings menu. Six buttons are wired in onCreate to one click handler, which closes
 * the screen, opens the notification, password or about screens, opens an invite share board, or
 * asks to log out. Logging out goes through a confirmation dialog and then a background logout
 * call. Only when that call succeeds are stored preferences cleared and the app restarted at the
 * login screen. Share results come back through onActivityResult to the share SDK.
 */
package com.bridazo.afterwork.module.user.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.module.login.LoginActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // All buttons share this activity as their listener, so each id set here needs a case in
        // onClick; an id without a case is ignored there.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_notification).setOnClickListener(this);
        findViewById(R.id.btn_change_password).setOnClickListener(this);
        findViewById(R.id.btn_about).setOnClickListener(this);
        findViewById(R.id.btn_invite).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);

        ((TextView) findViewById(R.id.version)).setText(AppUtils.getAppVersionName(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_notification:
                openActivity(UserNotificationActivity.class);
                break;
            case R.id.btn_change_password:
                openActivity(PswActivity.class);
                break;
            case R.id.btn_about:
                openActivity(AboutActivity.class);
                break;
            case R.id.btn_invite:
                shareInvite();
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
        }
    }

    private void shareInvite() {
        // content carries the invite title with the slogan as its text, while content2 uses the
        // slogan as its title and has no text. Both get the same target link and the same logo
        // image.
        ShareContent content = new ShareContent();
        ShareContent content2 = new ShareContent();
        content.mTitle = "邀请您加入“六点一刻”";
        content2.mTitle = "下班以后做点什么，这个App会告诉你一切。";
        content.mText = "下班以后做点什么，这个App会告诉你一切。";
        content2.mTargetUrl = "http://www.eveningapp.example/m";
        content.mTargetUrl = "http://www.eveningapp.example/m";
        content2.mMedia = content.mMedia = new UMImage(this, R.drawable.logo_76);
        // The board lists three targets and receives three contents in the same order, with
        // content2 in the middle. It is centred, with circular white items, white indicators and
        // no cancel button.
        new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ).setContentList(content, content2, content).open(new ShareBoardConfig().setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER).setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR).setCancelButtonVisibility(false).setShareboardBackgroundColor(Color.WHITE).setIndicatorColor(Color.WHITE, Color.WHITE));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share SDK finish a share that went out through another
        // app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void openActivity(Class<?> targerClz) {
        startActivity(new Intent(this, targerClz));
    }

    private void logout() {
        new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this, "正在退出") {

            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                return AfterWorkApi.logout();
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse result) {
                super.onPostExecute(result);
                // On a failed reply the error is shown, local preferences are kept and the
                // settings screen stays open.
                if (NetworkErrorHandler.showErrorIfFailed(SettingsActivity.this, result)) {
                    return;
                }
                navigateToLogin();
            }
        }.execute();
    }

    private void navigateToLogin() {
        // Stored preferences are cleared before the login screen starts.
        UserPreferences.clear();
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK only works together with NEW_TASK. The pair removes every activity in the
        // current task, this one included, so back cannot return to the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showLogoutDialog() {
        // Tapping outside or pressing back cannot dismiss the dialog. Cancel just closes it, and
        // only the positive button starts logout.
        new AlertDialog.Builder(this).setTitle(R.string.hint).setCancelable(false).setMessage(R.string.sure_to_quit).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        }).create().show();
    }
}
