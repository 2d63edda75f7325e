/*
 * Edits the signed-in user's profile. The screen starts from values stored in UserPreferences and
 * keeps editable copies in fields. Each row opens an editor or chooser screen under its own
 * request code; onActivityResult routes the returned value into the matching field and label.
 * Saving sends the fields to the server and copies them into UserPreferences only after the call
 * succeeds. A picked avatar is uploaded at once, separately from saving.
 */
package com.bridazo.afterwork.module.user.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.module.user.career.CareerExpActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.profile.Profile;
import com.bridazo.afterwork.network.model.feeds.Avatar;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.widget.AvatarTransform;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class ProfileEditActivity extends BaseActivity implements View.OnClickListener {

    ImageView portrait;

    private TextView realNameText, genderText, emailText, wechatText, qqText;

    /**
     * gender is the sex code from SexChooseActivity, which returns 1 or 2. The string fields stay
     * null when the stored value is empty.
     */
    private int gender;
    private String email, qq, wechat,realName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_edit);

        gender = (int) UserPreferences.getSex();
        // Only non-empty stored values are copied, so an empty one leaves its field null and
        // saveProfile later leaves it out of the request.
        if (!TextUtils.isEmpty(UserPreferences.getEmail())) {
            email = UserPreferences.getEmail();
        }
        if (!TextUtils.isEmpty(UserPreferences.getContactQq())) {
            qq = UserPreferences.getContactQq();
        }
        if (!TextUtils.isEmpty(UserPreferences.getContactWechat())) {
            wechat = UserPreferences.getContactWechat();
        }
        if (!TextUtils.isEmpty(UserPreferences.getRealName())) {
            realName = UserPreferences.getRealName();
        }
        findViewById(R.id.btn_edit_portrait).setOnClickListener(this);
        findViewById(R.id.btn_edit_realname).setOnClickListener(this);
        findViewById(R.id.btn_edit_gender).setOnClickListener(this);
        findViewById(R.id.btn_edit_career).setOnClickListener(this);
        findViewById(R.id.btn_edit_email).setOnClickListener(this);
        findViewById(R.id.btn_edit_wechat).setOnClickListener(this);
        findViewById(R.id.btn_edit_qq).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        portrait=(ImageView)findViewById(R.id.image_portrait);

        realNameText = (TextView) findViewById(R.id.text_real_name);
        genderText = (TextView) findViewById(R.id.text_gender);
        emailText = (TextView) findViewById(R.id.text_mail);
        wechatText = (TextView) findViewById(R.id.text_wechat);
        qqText = (TextView) findViewById(R.id.text_qq);

        // Codes 0 and 1 both display as male and any other code as female. applyGender shows only
        // 1 as male.
        genderText.setText((gender == 1 || gender == 0) ? getString(R.string.male) : getString(R.string.female));

        realNameText.setText(realName);

        // The avatar is requested only when a relative URL is stored; otherwise the layout's
        // default image stays.
        if(!TextUtils.isEmpty(UserPreferences.getNormalUrl())){
            if (!isFinishing()) {
                Glide.with(portrait.getContext())
                        .load("http://www.app-server.example" + UserPreferences.getNormalUrl())
                        .centerCrop()
                        .transform(new AvatarTransform(portrait.getContext()))
                        .placeholder(R.drawable.default_portrait)
                        .error(R.drawable.default_portrait)
                        .into(portrait);
            }
        }

        emailText.setText(email);
        qqText.setText(qq);
        wechatText.setText(wechat);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                saveProfile();
                break;
            case R.id.btn_edit_portrait:
                openPortraitPicker();
                break;
            case R.id.btn_edit_realname:
                openRealNameEditor();
                break;
            case R.id.btn_edit_gender:
                openGenderChooser();
                break;
            case R.id.btn_edit_career:
                openCareerEditor();
                break;
            case R.id.btn_edit_email:
                openEmailEditor();
                break;
            case R.id.btn_edit_wechat:
                openWechatEditor();
                break;
            case R.id.btn_edit_qq:
                openQqEditor();
                break;
            default:
                break;
        }
    }

    /**
     * Career details are edited on their own screen, and no result is awaited.
     */
    private void openCareerEditor(){
        Intent it = new Intent(this,CareerExpActivity.class);
        startActivity(it);
    }

    /**
     * The picker is set to a single image with a square crop frame whose side is the smaller of
     * the screen width and 800. For example, a 1080-pixel screen gets 800 and a 720-pixel screen
     * gets 720. The output is 400x400. Request code 102 is matched in onActivityResult.
     */
    private void openPortraitPicker() {
        ImagePicker imagePicker =ImagePicker.getInstance();
        imagePicker.setMultiMode(false);
        int displayWidth=AppUtils.getScreenWidth(this);
        int maxSize=800;
        maxSize=(displayWidth>maxSize?maxSize:displayWidth);
        imagePicker.setFocusWidth(maxSize);
        imagePicker.setFocusHeight(maxSize);
        imagePicker.setOutPutX(400);
        imagePicker.setOutPutY(400);
        Intent intent=new Intent(this,ImageGridActivity.class);
        startActivityForResult(intent,102);
    }
    /**
     * Only non-empty fields are sent, each URL-encoded; sex is always sent. Fields never filled in
     * are left out, so the server keeps its values for them.
     */
    private void saveProfile() {
        HashMap<String,String> params= new HashMap<>();

        if(!TextUtils.isEmpty(realName)){
            params.put("real_name", URLEncoder.encode(realName));
        }
        params.put("sex",String.valueOf(gender));
        if(!TextUtils.isEmpty(email)){
            params.put("email",URLEncoder.encode(email));
        }
        if(!TextUtils.isEmpty(qq)){
            params.put("contact_qq",URLEncoder.encode(qq));
        }
        if(!TextUtils.isEmpty(wechat)){
            params.put("contact_wechat",URLEncoder.encode(wechat));
        }

        // The update runs in the task's background step while the loading dialog shows. The result
        // is handled on the UI thread.
        new LoadingDialogTask<Void, Void, Profile.ProfileResponse>(this){
            @Override
            protected Profile.ProfileResponse doInBackground(Void... voids) {
                return AfterWorkApi.updateUserInfoWithMap(params);
            }

            @Override
            protected void onPostExecute(Profile.ProfileResponse result) {
                super.onPostExecute(result);

                // Only when the handler reports no failure are the values stored, RESULT_OK set
                // and the screen closed. On failure the screen stays open with the edits kept.
                if(!NetworkErrorHandler.showErrorIfFailed(ProfileEditActivity.this,result)){
                    saveToPreferences();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }.execute();

    }

    /**
     * Runs after the server accepted the update, so local storage matches what was sent. It writes
     * every field, including ones never filled in.
     */
    private void saveToPreferences(){

        UserPreferences.setEmail(email);
        UserPreferences.setContactQq(qq);
        UserPreferences.setContactWechat(wechat);
        UserPreferences.setSex(gender);
        UserPreferences.setRealName(realName);

    }
    /**
     * Request codes 2 to 6 map to real name, gender, email, WeChat and QQ in onActivityResult. The
     * character caps (email 25, QQ and WeChat 20, real name 10) are enforced by
     * TextEditorActivity's length filter.
     */
    private void openEmailEditor() {
        Intent intent = new Intent(this, TextEditorActivity.class);
        intent.putExtra(TextEditorActivity.PARAM_TITLE, getString(R.string.email));
        intent.putExtra(TextEditorActivity.PARAM_TEXT_EXIST, email);
        intent.putExtra(TextEditorActivity.PARAM_TEXT_COUNT, 25);
        intent.putExtra(TextEditorActivity.PARAM_TEXT_HINT_TEXT, getString(R.string.please_input_mail_address));
        startActivityForResult(intent, 4);
    }

    private void openQqEditor() {
        Intent intent = new Intent(this, TextEditorActivity.class);
        intent.putExtra(TextEditorActivity.PARAM_TITLE, getString(R.string.qq));
        intent.putExtra(TextEditorActivity.PARAM_TEXT_EXIST, qq);
        intent.putExtra(TextEditorActivity.PARAM_TEXT_COUNT, 20);
        intent.putExtra(TextEditorActivity.PARAM_TEXT_HINT_TEXT, getString(R.string.please_input_qq_account));
        startActivityForResult(intent, 6);
    }

    private void openWechatEditor() {
        Intent intent = new Intent(this, TextEditorActivity.class);
        intent.putExtra(TextEditorActivity.PARAM_TITLE, getString(R.string.wechat));
        intent.putExtra(TextEditorActivity.PARAM_TEXT_EXIST, wechat);
        intent.putExtra(TextEditorActivity.PARAM_TEXT_COUNT, 20);
        intent.putExtra(TextEditorActivity.PARAM_TEXT_HINT_TEXT, getString(R.string.please_input_wechat_account));
        startActivityForResult(intent, 5);
    }

    /**
     * The current code is passed so the chooser can preselect it. The chooser turns the code into
     * an option index by subtracting 1.
     */
    private void openGenderChooser() {
        Intent intent = new Intent(this, SexChooseActivity.class);
        intent.putExtra(SexChooseActivity.PARAM_DEFAULT_SEX, gender);
        startActivityForResult(intent, 3);
    }

    /**
     * No hint is passed, so the editor shows none for the real name.
     */
    private void openRealNameEditor() {
        Intent intent = new Intent(this, TextEditorActivity.class);
        intent.putExtra(TextEditorActivity.PARAM_TITLE, getString(R.string.realname));
        intent.putExtra(TextEditorActivity.PARAM_TEXT_EXIST, realName);
        intent.putExtra(TextEditorActivity.PARAM_TEXT_COUNT, 10);
        startActivityForResult(intent, 2);
    }

    /**
     * TextEditorActivity returns RESULT_OK only with non-empty text, so the field never becomes
     * empty through this path.
     */
    private void applyRealName(Intent intent) {
        realName = intent.getStringExtra(TextEditorActivity.RESULT_TEXT);
        realNameText.setText(realName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker answers with its own result code rather than RESULT_OK, so it is checked
        // before the editor results. Single mode means the first item is the picked image.
        if(resultCode== ImagePicker.RESULT_CODE_ITEMS){
            if(data!=null&&requestCode==102){
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (!isFinishing()) {
                    // The local file is shown right away as a preview while the upload runs.
                    Glide.with(this).load(images.get(0).path).centerCrop().transform(new AvatarTransform(portrait.getContext())).placeholder(R.drawable.default_portrait).error(R.drawable.default_portrait).into(portrait);
                }
                // The upload starts immediately and does not wait for the save button.
                uploadAvatar(images.get(0).path);
            }
        } else if (resultCode == RESULT_OK) {
            // Any other request code, such as the career screen started without a result, falls
            // through to default.
            switch (requestCode) {
                case 2:
                    applyRealName(data);
                    break;
                case 3:
                    applyGender(data);
                    break;
                case 4:
                    applyEmail(data);
                    break;
                case 5:
                    applyWechat(data);
                    break;
                case 6:
                    applyQq(data);
                    break;
                default:
                    break;
            }
        }
    }

    private void applyGender(Intent intent) {
        // Without the extra the code defaults to 1, which shows as male.
        gender = intent.getIntExtra(SexChooseActivity.RESULT_TYPE, 1);
        genderText.setText(gender == 1 ? getString(R.string.male) : getString(R.string.female));
    }

    private void applyWechat(Intent intent) {
        wechat = intent.getStringExtra(TextEditorActivity.RESULT_TEXT);
        wechatText.setText(wechat);
    }

    private void applyQq(Intent intent) {
        qq = intent.getStringExtra(TextEditorActivity.RESULT_TEXT);
        qqText.setText(qq);
    }

    private void applyEmail(Intent intent) {
        email = intent.getStringExtra(TextEditorActivity.RESULT_TEXT);
        emailText.setText(email);
    }

    /**
     * The file is sent under a random UUID name ending in .jpg. When the upload succeeds, the
     * returned URLs are stored and the RongIM user cache is refreshed, so chat screens pick up the
     * new avatar.
     */
    private void uploadAvatar(final String path){
        new LoadingDialogTask<Void, Void, Avatar.AvatarType>(this){

            @Override
            protected Avatar.AvatarType doInBackground(Void... params) {

                return AfterWorkApi.uploadAvatar(UUID.randomUUID().toString()+".jpg",new File(path));
            }

            @Override
            protected void onPostExecute(Avatar.AvatarType result) {
                super.onPostExecute(result);
                if(!NetworkErrorHandler.showErrorIfFailed(ProfileEditActivity.this,result)){
                    UserPreferences.saveAvatarUrls(result.data);
                    // The normal URL is read from preferences after saveAvatarUrls, and it is
                    // combined with the stored user id and real name.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(UserPreferences.getUserId()),UserPreferences.getRealName(), Uri.parse("http://www.app-server.example"+(UserPreferences.getNormalUrl()))));
                }

            }
        }.execute();
    }

}
