/*
 * Sets the banner picture and scope of the activity whose id comes in PARAM_ACTIVE_ID, either for
 * a new activity or for an existing ActivityInfo passed in PARAM_EDIT. A picture comes from the
 * camera or the gallery, goes through the system crop screen and then ImageFilterActivity, and
 * ends in mResultUri, which updateImage shows. The request codes route each result in
 * onActivityResult to the next step of that chain. onDone either refuses because there is no
 * picture, or finishes at once for an unchanged edit, or sends the scope and banner in a
 * background task. Each path that completes broadcasts "activity_publish_end" before finishing.
 */
package com.bridazo.afterwork.module.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.library.imageloader.widget.BasicLazyLoadImageView;
import com.bridazo.afterwork.library.imagepicker.ImageFilterActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import okio.Okio;

public class ActivityImageEditActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAM_ACTIVE_ID = "param_active_id";

    public static final String PARAM_EDIT = "param_edit";

    /**
     * Distinct request codes; onActivityResult uses them to tell apart the gallery, crop, filter,
     * scope and camera results.
     */
    private static final int REQ_SEL_PICTURE = 1000;

    private static final int REQ_CROP_IMAGE = 2000;

    private static final int REQ_FILTER = 3000;

    private static final int REQ_SCOPE = 4000;

    private static final int REQ_CAMERA = 5000;

    /**
     * 0 when the intent carries no id.
     */
    long mActiveId;

    BasicLazyLoadImageView mPortrait;

    /**
     * The picture returned by the filter step; null means no new picture was chosen.
     */
    Uri mResultUri;

    /**
     * Set only by setup, so an edit that keeps its current banner can pass onDone's picture check.
     */
    boolean mHasImage;

    TextView mScope;

    /**
     * Stays empty until ScopeActivity returns OK, and is sent as "active_scope".
     */
    String scopeValue = "";

    ActivityInfo mActivityInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        findViewById(R.id.btn_change_picture).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_edit_activity_area).setOnClickListener(this);
        mPortrait = (BasicLazyLoadImageView) findViewById(R.id.image_content);
        mActiveId = getIntent().getLongExtra(PARAM_ACTIVE_ID, 0);
        mScope = (TextView) findViewById(R.id.text_activity_time);
        // Null for a new activity, in which case the screen starts with no picture.
        mActivityInfo = (ActivityInfo) getIntent().getSerializableExtra(PARAM_EDIT);
        if (mActivityInfo != null) {
            setup();
        }
    }

    private void setup() {
        mHasImage = true;
        // The existing banner is shown by adding its originalUrl to a fixed host prefix.
        mPortrait.requestDisplayURL("http://www.banners.example" + mActivityInfo.banner.originalUrl);
        if (!TextUtils.isEmpty(mActivityInfo.activeScopeName)) {
            mScope.setText(mActivityInfo.activeScopeName);
        }
    }

    @Override
    public void onClick(View aView) {
        switch (aView.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_done:
                onDone();
                break;
            case R.id.btn_change_picture:
                onChangePicture();
                break;
            case R.id.btn_edit_activity_area:
                startActivityForResult(new Intent(this, ScopeActivity.class), REQ_SCOPE);
        }
    }

    private void onChangePicture() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setItems(new String[]{getString(R.string.new_picture), getString(R.string.pick_from_photo_lib)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface aDialogInterface, int aI) {
                        // The indexes follow the order of the item array above: 0 is camera, 1 is
                        // gallery.
                        if (aI == 0) {
                            onCamera();
                        } else if (aI == 1) {
                            onGalery();
                        }
                    }
                });
        builder.create().show();
    }

    private void onCamera() {
        Intent getImageByCamera = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera writes to a fixed cache file, which the REQ_CAMERA branch reads back, so each
        // capture replaces the last one.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), "camera.jpeg")));
        startActivityForResult(getImageByCamera, REQ_CAMERA);
    }

    private void onDone() {
        // A new activity has mHasImage false, so it needs a picked picture; an edit with no new
        // picture and no scope change has nothing to send.
        if (mResultUri == null && !mHasImage) {
            Toast.makeText(this, R.string.choose_activty_pic, Toast.LENGTH_SHORT).show();
        } else if (mResultUri == null && mActivityInfo != null && TextUtils.isEmpty(scopeValue)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("activity_publish_end"));
            finish();

        } else {
            new LoadingTask<Void, Void, Boolean>(getSupportFragmentManager()) {
                @Override
                protected Boolean doInBackground(Void... aVoids) {
                    // If reading fails, the empty array is still uploaded. An edit that keeps its
                    // banner has no picture to read.
                    byte[] data = new byte[0];
                    try {
                        if (mResultUri != null) {
                            // The stream is read to its end, as available() may report less than
                            // the whole picture.
                            data = Okio.buffer(Okio.source(getContentResolver().openInputStream(mResultUri))).readByteArray();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("active_scope", scopeValue);
                    // The scope update's result decides success only when no new banner is
                    // uploaded; otherwise the banner upload decides it.
                    ApiResponse.ObjectResponse scope = NetApi.updateActiveInfo(mActiveId, params);
                    if (mResultUri == null) {
                        return scope != null && scope.isOK();
                    }

                    // A random UUID gives each upload its own file name.
                    return NetApi.uploadBanner(mActiveId, UUID.randomUUID().toString() + ".jpg", data);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    if (aBoolean) {
                        // Sends the same broadcast as the unchanged-edit path, so listeners handle
                        // both the same way.
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("activity_publish_end"));
                        finish();
                    } else {
                        Toast.makeText(ActivityImageEditActivity.this, R.string.network_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }

    private void onGalery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQ_SEL_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_SEL_PICTURE) {
                // A gallery pick is cropped first, as a camera shot is.
                Uri uri = data.getData();
                onCrop(uri);
            } else if (requestCode == REQ_CROP_IMAGE) {
                Uri uri = data.getData();
                L.d(uri);
                // If the crop screen returns no URI, the file onCrop named as its output is used
                // instead.
                if (uri == null) {
                    uri = Uri.fromFile(new File(getExternalCacheDir(), "crop_image_out.jpg"));
                }
                mResultUri = uri;
                // The cropped picture then goes through the filter screen before it is shown.
                filterImage(mResultUri);

            } else if (requestCode == REQ_FILTER) {
                // The filtered picture replaces the cropped one and is what onDone uploads.
                mResultUri = data.getParcelableExtra("image");
                updateImage();
            } else if (requestCode == REQ_SCOPE) {
                // The data ScopeActivity returns is not read; any OK result sets this fixed label
                // and the value "1".
                mScope.setText("所有人");
                scopeValue = "1";
            } else if (requestCode == REQ_CAMERA) {
                // Camera capture with EXTRA_OUTPUT is read from the file onCamera named, not from
                // the returned intent.
                onCrop(Uri.fromFile(new File(getExternalCacheDir(), "camera.jpeg")));
            }
        }
    }

    private void filterImage(Uri aUri) {
        Intent intent = new Intent(this, ImageFilterActivity.class);
        intent.putExtra(ImageFilterActivity.PARAM_IMAGE_URI, aUri);
        // Cropping already happened in onCrop, so the filter screen is told not to crop again.
        intent.putExtra(ImageFilterActivity.PARAM_NO_CROP, true);
        startActivityForResult(intent, REQ_FILTER);
    }

    private void updateImage() {
        try {
            // If the file can't be opened, the error is logged and the preview keeps its previous
            // image.
            Bitmap imageBitmap = BitmapFactory.decodeStream(
                    getContentResolver().openInputStream(mResultUri));
            mPortrait.setImageBitmap(imageBitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void onCrop(Uri aUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");

        cropIntent.setDataAndType(aUri, "image/*");
        cropIntent.putExtra("crop", "true");
        // The fixed output file is also the fallback the REQ_CROP_IMAGE branch reads.
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), "crop_image_out.jpg")));

        // Output size and aspect ratio use the same pair of numbers, so the crop box has the ratio
        // of the final image.
        cropIntent.putExtra("outputX", 1242);
        cropIntent.putExtra("outputY", 597);
        cropIntent.putExtra("aspectX", 1242);
        cropIntent.putExtra("aspectY", 597);

        // Asks for the result in the output file rather than as a bitmap inside the returned
        // intent.
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(cropIntent, REQ_CROP_IMAGE);
    }

}
