/*
 * Lets the user edit profile details and avatar, reading and writing them through UserPreferences.
 * onCreate fills the form from stored values. Tapping the avatar opens a single-image picker with
 * request code 102. onActivityResult previews the chosen image and uploads it, then stores the
 * returned avatar data. onDone sends name, sex, company and position; on success it saves the
 * returned profile fields and closes the screen.
 */
package com.bridazo.afterwork.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.feeds.Avatar;
import com.bridazo.afterwork.network.model.profile.Profile;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.widget.AvatarTransform;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class UpdateInfoActivity extends BaseActivity {

    @Bind(R.id.image_portrait) ImageView mAvatar;
    @Bind(R.id.edit_realname) EditText mRealName;
    @Bind(R.id.edit_company) EditText mCompany;
    @Bind(R.id.edit_position) EditText mPosition;
    @Bind(R.id.radio_male) RadioButton male;
    @Bind(R.id.radio_female) RadioButton female;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_update_info);
        bindButterKnife(this);
        showStoredInfo();
    }

    private void showStoredInfo() {
        // Skips the image load when the activity is closing or no avatar path is stored. In that
        // case the layout's own image stays. The stored path is relative and is appended to the
        // server base.
        if (!isFinishing() && !TextUtils.isEmpty(UserPreferences.getNormalUrl()))
            Glide.with(this).load("http://www.app-server.example"  + UserPreferences.getNormalUrl())
                .centerCrop()
                .transform(new AvatarTransform(this))
                .placeholder(R.drawable.default_portrait)
                .error(R.drawable.default_portrait)
                .into(mAvatar);
        mRealName.setText(UserPreferences.getRealName());
        // sex 0 and 1 are both shown as male
        if (UserPreferences.getSex() == 0L || UserPreferences.getSex() == 1L)
            male.setChecked(true);
        else
            female.setChecked(true);
        mCompany.setText(UserPreferences.getLastCompanyName());
        mPosition.setText(UserPreferences.getLastPositionName());
    }

    @OnClick(R.id.image_portrait)
    void onAvatar() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(false);
        // The square crop frame is the screen width capped at 800 px, so a 1080 px screen gets 800
        // and a 720 px screen gets 720.
        int screen = AppUtils.getScreenWidth(this);
        int minSize = 800;
        if (screen > minSize)
            screen = minSize;
        imagePicker.setFocusWidth(screen);
        imagePicker.setFocusHeight(screen);
        // The cropped result is always 400 by 400, whatever the frame size.
        imagePicker.setOutPutX(400);
        imagePicker.setOutPutY(400);
        Intent intent = new Intent(this, ImageGridActivity.class);
        // Request code 102 must match the check in onActivityResult, or the picked image is
        // ignored.
        startActivityForResult(intent, 102);
    }

    @OnClick(R.id.btn_next)
    void onDone() {
        new LoadingDialogTask<Void, Void, Profile.ProfileResponse>(this) {
            @Override
            protected Profile.ProfileResponse doInBackground(Void... noParams) {
                // A checked male button sends 1; otherwise 2 is sent.
                return AfterWorkApi.updateUserInfo(mRealName.getText().toString(),
                        mRealName.getText().toString(),
                        male.isChecked() ? 1 : 2,
                        mCompany.getText().toString(),
                        mPosition.getText().toString());
            }

            @Override
            protected void onPostExecute(Profile.ProfileResponse profileResponse) {
                super.onPostExecute(profileResponse);
                // The profile is saved only when no error is reported and data is non-null.
                // saveUserInfo also closes the screen, so the screen stays open on failure or
                // empty data.
                if (!NetworkErrorHandler.showErrorIfFailed(UpdateInfoActivity.this, profileResponse)) {
                    if (profileResponse.data != null)
                        saveUserInfo(profileResponse.data);
                }
            }
        }.execute();
    }

    /**
     * Copies six profile fields into UserPreferences, then finishes. showStoredInfo reads these
     * same values the next time the screen opens.
     */
    private void saveUserInfo(Profile userInfo) {
        UserPreferences.setRealName(userInfo.realName);
        UserPreferences.setSex(userInfo.sex);
        UserPreferences.setLastPositionName(userInfo.lastPositionName);
        UserPreferences.setLastPositionId(userInfo.lastPositionId);
        UserPreferences.setLastCompanyName(userInfo.lastCompanyName);
        UserPreferences.setLastCompanyId(userInfo.lastCompanyId);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three conditions must hold; cancelled picks and other request codes do nothing.
        // Multi-mode is off, so only the first item is used.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 102) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // The local file is previewed at once, before the upload finishes.
            if (!isFinishing())
                Glide.with(this).load(images.get(0).path).into(mAvatar);
            uploadAvatar(images.get(0).path);
        }
    }

    private void uploadAvatar(final String path) {
        new LoadingDialogTask<Void, Void, Avatar.AvatarType>(this) {
            @Override
            protected Avatar.AvatarType doInBackground(Void... noParams) {
                // A random UUID gives each upload a new name, such as one ending in ".jpg", so
                // repeated uploads do not share a file name.
                return AfterWorkApi.uploadAvatar(UUID.randomUUID().toString() + ".jpg", new File(path));
            }

            @Override
            protected void onPostExecute(Avatar.AvatarType avatarType) {
                super.onPostExecute(avatarType);
                if (!NetworkErrorHandler.showErrorIfFailed(UpdateInfoActivity.this, avatarType)) {
                    // The returned avatar data is stored only after a reported success. A failed
                    // upload leaves the local preview shown but nothing saved.
                    UserPreferences.saveAvatarUrls(avatarType.data);
                }
            }
        }.execute();
    }

}
