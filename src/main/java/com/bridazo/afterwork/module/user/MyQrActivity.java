/*
 * Shows the logged-in user's profile card and a QR code for a signed link built from HOST, the
 * user id and the time the screen opened. The code is rendered on a pool thread while a spinner
 * shows. The more button opens MoreDialogFragment, whose choices call back into onShare or onSave.
 * Both of these reuse mData, so the shared and saved content matches the code on screen. The
 * social service is tied in through onActivityResult, which passes SSO replies on, and onDestroy,
 * which clears its listeners.
 */
package com.bridazo.afterwork.module.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.library.imageloader.widget.BasicLazyLoadImageView;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.bridazo.afterwork.utils.ShareUtils;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyQrActivity extends BaseActivity implements View.OnClickListener {

    private static final String HOST = "http://www.app-host.example/users/s?";
    /**
     * On-screen QR size in dp. It is converted to pixels before rendering, so on a device with
     * density 3 the code is 300 pixels wide.
     */
    static final int SIZE = 100;

    ImageView mQrImage;
    ProgressBar mProgress;

    /**
     * Built once in onCreate. The timestamp in it makes each opening of the screen produce a
     * different code.
     */
    String mData;

    private static final String TITLE = "分享一个二维码给你";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr);

        BasicLazyLoadImageView imagePortrait = (BasicLazyLoadImageView) findViewById(R.id.image_portrait);
        TextView name = (TextView) findViewById(R.id.text_display_name);
        TextView position = (TextView) findViewById(R.id.text_position);
        TextView company = (TextView) findViewById(R.id.text_company);

        UserDetail loginInfo = UserDetail.get();
        mData = AppUtils.signParams(HOST, String.valueOf(loginInfo.userId),
                String.valueOf(System.currentTimeMillis()));
        imagePortrait.requestDisplayURL("http://www.app-host.example" + loginInfo.avatar.originalUrl);
        name.setText(loginInfo.nickName);
        // Sex 1 gets the male icon; any other value gets the female one.
        name.setCompoundDrawablesWithIntrinsicBounds(0, 0, loginInfo.sex == 1 ?
                R.mipmap.icon_male : R.mipmap.icon_female, 0);
        name.setCompoundDrawablePadding(10);
        position.setText(loginInfo.lastPositionName);
        company.setText(loginInfo.lastCompanyName);

        mQrImage = (ImageView) findViewById(R.id.image_qr);
        mProgress = (ProgressBar) findViewById(R.id.progress);

        generateQRCode();

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
    }

    private void generateQRCode() {
        new PoolAsyncTask<Void, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                // Runs off the UI thread; onPreExecute and onPostExecute show and hide the spinner
                // around it.
                return AppUtils.createQrCode(mData, AppUtils.dpToPx(getApplicationContext(), SIZE));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                mQrImage.setImageBitmap(bitmap);
                mProgress.setVisibility(View.GONE);
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_back) {
            finish();

        } else if (v.getId() == R.id.btn_more) {
            MoreDialogFragment moreDialogFragment = new MoreDialogFragment();
            moreDialogFragment.show(getSupportFragmentManager(), MoreDialogFragment.class.getName());
        }
    }

    /**
     * Public and static so the fragment manager can recreate it. It reaches its host by casting
     * getActivity, so the host must be a MyQrActivity.
     */
    public static class MoreDialogFragment extends DialogFragment {

        @NonNull
        @Override
        @SuppressWarnings("ConstantConditions")
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            builder.setItems(new String[]{getString(R.string.share_pic), getString(R.string.save_to_sd)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // which is the index into the item array: 0 shares, 1 saves.
                            if (which == 0) {
                                ((MyQrActivity) getActivity()).onShare();
                            } else if (which == 1) {
                                ((MyQrActivity) getActivity()).onSave();
                            }
                        }
                    });
            return builder.create();
        }
    }

    private void onSave() {

        // Unlike the on-screen code, this one is made on the UI thread at a fixed 200 pixels,
        // whatever SIZE and the screen density are.
        final Bitmap bitmap = AppUtils.createQrCode(mData, 200);
        String timeFormat = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss").format(new Date());
        String fileName = timeFormat + ".jpg";
        // The file goes into the app's own external pictures directory.
        File saveFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        try {
            // Saved as JPEG at quality 70. A file that cannot be opened throws
            // FileNotFoundException, which is an IOException, so it shows the failure dialog.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, new FileOutputStream(saveFile));
            ResultDialog.showResultDialog(MyQrActivity.this,
                    getString(R.string.save_to_sd_success), true, false);
        } catch (IOException e) {
            e.printStackTrace();
            ResultDialog.showResultDialog(MyQrActivity.this,
                    getString(R.string.save_to_sd_failed), false, false);
        }
    }

    private void onShare() {

        final UMSocialService mController = ShareUtils.getInstance();
        // The content is mData behind a fixed prefix; HOST and the user id are passed as further
        // arguments.
        ShareUtils.share(this, mController, TITLE, "二维码",
                "thisisabitmap;" + mData,
                HOST, String.valueOf(UserDetail.get().userId));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMSocialService controller = ShareUtils.getInstance();
        // Clears the listeners on the shared social controller that onShare also uses, when the
        // screen goes.
        controller.getConfig().cleanListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = SocializeConfig
                .getSocializeConfig().getSsoHandler(requestCode);
        // No handler for this request code means the result is not an SSO reply, and nothing is
        // forwarded.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
