/*
 * Lets the user write a feed post, attach up to nine pictures and publish it, with an anonymous
 * option. Picture slots are fixed views: the slot whose tag is true acts as the add button,
 * mCurrentAddButton points at it, and mUris holds the chosen image URIs in slot order. Adding a
 * picture goes from the add slot to a camera-or-gallery dialog, then through ImageFilterActivity,
 * whose returned URI fills the slot and reveals the next one. Publishing uploads each image in
 * turn on a background task, joins the returned keys and sizes, then sends them with the post
 * text; any failed upload or read stops the publish.
 */
package com.bridazo.afterwork.module.feed;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.dialog.ProgressDialog;
import com.bridazo.afterwork.library.imagepicker.ImageFilterActivity;
import com.bridazo.afterwork.module.activity.ScopeActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.ImageInfo;
import com.bridazo.afterwork.network.model.token.QiniuTokenResult;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.bridazo.afterwork.utils.L;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okio.Okio;

public class FeedPublishActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditFeed;

    /**
     * Request codes that onActivityResult uses to tell the gallery, filter and camera results
     * apart.
     */
    private static final int REQ_SEL_PICTURE = 1;

    private static final int REQ_FILTER_PICTURE = 2;

    private static final int REQ_CAMERA = 3;

    private SwitchCompat mSwitchAnonymous;

    /**
     * URIs of the attached images. Index i belongs to slot IMAGE_IDS[i], and after each add or
     * removal the list's size equals mCurrentAddButton.
     */
    private ArrayList<Uri> mUris;

    /**
     * Nine slot root views; each holds an image_0 picture and a btn_del delete button.
     */
    static final int[] IMAGE_IDS = new int[]{
            R.id.root_publish_0,
            R.id.root_publish_1,
            R.id.root_publish_2,
            R.id.root_publish_3,
            R.id.root_publish_4,
            R.id.root_publish_5,
            R.id.root_publish_6,
            R.id.root_publish_7,
            R.id.root_publish_8,
    };

    /**
     * Index of the slot that currently acts as the add button. It reaches 9 when every slot is
     * filled, and then no add slot is shown.
     */
    private int mCurrentAddButton = 0;

    private View.OnClickListener mOnImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Slot tags are Booleans set in initImages and switched in onFilterPictureResult and
            // removeImage. A click on a filled slot does nothing.
            boolean isAddButton = (Boolean) (view.getTag());
            if (isAddButton) {
                addPic();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_publish);
        mUris = new ArrayList<>();
        initImages();
        findViewById(R.id.btn_publish).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_edit_scope).setOnClickListener(this);
        mEditFeed = (EditText) findViewById(R.id.edit_feed);
        mSwitchAnonymous = (SwitchCompat) findViewById(R.id.switch_is_anonymous);

        // An upload token is fetched in the background when the screen opens and saved into
        // UserDetail for later image uploads.
        updateUpToken();
    }

    /**
     * Runs on a plain thread and sends no result back to the UI. A null or failed response leaves
     * the stored token unchanged.
     */
    private void updateUpToken() {
        new Thread() {
            @Override
            public void run() {
                QiniuTokenResult.Response response = NetApi.getQiniuToken();
                if (response != null && response.isOK()) {
                    UserDetail.get().uploadToken = response.data.token;
                    UserDetail.get().save(getApplicationContext());
                }
            }
        }.start();
    }

    private void initImages() {
        // Only the first slot starts visible and tagged as the add button. Each delete button is
        // tagged with its slot index, which removeImage later uses as the mUris index.
        for (int i = 0; i < IMAGE_IDS.length; ++i) {
            View view = findViewById(IMAGE_IDS[i]);
            if (i == 0) {
                view.setTag(true);
            } else {
                view.setTag(false);
                view.setVisibility(View.GONE);
            }
            view.findViewById(R.id.btn_del).setTag(i);
            view.setOnClickListener(mOnImageClickListener);
        }
    }

    private void addPic() {
        // Item 0 starts the camera and item 1 the gallery; both come back through
        // onActivityResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setItems(
                        new String[]{
                                getString(R.string.new_picture),
                                getString(R.string.pick_from_photo_lib)
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    onCamera();
                                } else if (which == 1) {
                                    onGallery();
                                }
                            }
                        });
        builder.create().show();
    }

    private void onCamera() {
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is told to write to one fixed camera.jpeg in the external cache;
        // onActivityResult builds the same path again to read the picture back.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), "camera.jpeg")));
        startActivityForResult(getImageByCamera, REQ_CAMERA);
    }

    private void onGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQ_SEL_PICTURE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_publish:
                onPublish();
                break;
            case R.id.btn_edit_scope:
                startActivity(new Intent(this, ScopeActivity.class));
                break;
        }
    }

    private void onPublish() {
        String content = mEditFeed.getText().toString();
        // Empty text blocks publishing with a prompt, even when pictures are attached.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.please_input_feed, Toast.LENGTH_SHORT).show();
        } else {
            new PoolAsyncTask<Void, Integer, ApiResponse.ObjectResponse>() {

                ProgressDialog mProgressDialog;

                @Override
                protected void onPreExecute() {
                    // With more than one image, the dialog starts at image 1 of N; with zero or
                    // one image, it shows the publishing text straight away.
                    if (mUris.size() > 1) {
                        mProgressDialog = ProgressDialog.showWithText(getSupportFragmentManager(), String.format(getString(R.string.uploading_image), 1, mUris.size()));
                    } else {
                        mProgressDialog = ProgressDialog.showWithText(getSupportFragmentManager(), getString(R.string.publishing));
                    }
                }

                @Override
                protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                    // Each key and size is preceded by a comma. For example, two images give
                    // ",k1,k2" and ",640|480,800|600"; with no images, both strings stay empty.
                    StringBuilder picKeys = new StringBuilder();
                    StringBuilder picSizes = new StringBuilder();
                    for (int i = 0; i < mUris.size(); ++i) {
                        try {
                            InputStream is = getContentResolver().openInputStream(mUris.get(i));
                            // The stream is read to its end, as available() may tell less than
                            // the whole image.
                            byte[] data = Okio.buffer(Okio.source(is)).readByteArray();
                            // A null result means the upload failed. The whole publish then
                            // returns null, which onPostExecute reports as a failure, and no post
                            // is sent for the images already uploaded.
                            ImageInfo imageInfo = NetApi.uploadImage(data);
                            if (imageInfo != null) {
                                picKeys.append(',').append(imageInfo.key);
                                picSizes.append(',').append(imageInfo.width).append('|').append(imageInfo.height);
                                is.close();
                            } else {
                                // uploading an image failed, abort publishing
                                return null;
                            }
                            // Reports the index of the image just uploaded, which onProgressUpdate
                            // turns into the next label.
                            publishProgress(i);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // reading an image failed, abort publishing
                            return null;
                        }
                    }
                    String content = mEditFeed.getText().toString();
                    // The post is sent only after every image has uploaded, with the keys and
                    // sizes in slot order.
                    return NetApi.publishFeed(content, mSwitchAnonymous.isChecked(), picKeys.toString(), picSizes.toString());
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    L.d("position" + values[0]);
                    int position = values[0];
                    // After the last image, the label switches to the publishing text; otherwise
                    // it names the next image. With three images, index 0 shows 2 of 3, index 1
                    // shows 3 of 3, and index 2 shows the publishing text.
                    if (position == mUris.size() - 1) {//最后一个
                        mProgressDialog.updateText(getString(R.string.publishing));
                    }else{
                        mProgressDialog.updateText(String.format(getString(R.string.uploading_image), position + 2, mUris.size()));
                    }
                }

                @Override
                protected void onPostExecute(ApiResponse.ObjectResponse response) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    // On success the screen returns RESULT_OK to its caller and closes. A null or
                    // not-OK response keeps the screen open with the draft.
                    if (response != null && response.isOK()) {
                        Toast.makeText(FeedPublishActivity.this, R.string.publish_success, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(FeedPublishActivity.this, R.string.publish_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored, and the slots stay unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_SEL_PICTURE:
                    Uri imageUri = data.getData();
                    onSelectPictureResult(imageUri);
                    break;
                case REQ_FILTER_PICTURE:
                    onFilterPictureResult(data);
                    break;
                // When EXTRA_OUTPUT is set, the camera result may carry no image data, so the file
                // that onCamera named is read back instead.
                case REQ_CAMERA:
                    onSelectPictureResult(Uri.fromFile(new File(getExternalCacheDir(), "camera.jpeg")));
                    break;
            }
        }
    }

    private void onFilterPictureResult(Intent data) {
        try {
            // Fills the current add slot: it stops being the add button, its delete button
            // appears, and it shows the image decoded from the URI that ImageFilterActivity
            // returned under the "image" extra.
            View root = findViewById(IMAGE_IDS[mCurrentAddButton]);
            root.setTag(false);
            View btnDel = root.findViewById(R.id.btn_del);
            btnDel.setVisibility(View.VISIBLE);
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    L.d("remove image " + index);
                    removeImage(index);
                }
            });
            ImageView imageView = ((ImageView) root.findViewById(R.id.image_0));
            Uri uri = data.getParcelableExtra("image");
            mUris.add(uri);
            imageView.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)));
            // The next slot becomes the visible add button, unless all nine slots are now filled.
            mCurrentAddButton++;
            if (mCurrentAddButton != IMAGE_IDS.length) {
                findViewById(IMAGE_IDS[mCurrentAddButton]).setVisibility(View.VISIBLE);
                findViewById(IMAGE_IDS[mCurrentAddButton]).setTag(true);
            }

            // root_publish_group_1 is shown once five or more images are attached, that is, once
            // the add slot has moved to index 5 or beyond.
            if (mCurrentAddButton > 4) {
                findViewById(R.id.root_publish_group_1).setVisibility(View.VISIBLE);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void removeImage(int index) {
        // Drops the URI, then shifts every later picture one slot to the left by copying the
        // drawable from the next slot.
        mUris.remove(index);
        // For example, with three images, deleting index 0 leaves two URIs: slots 0 and 1 take the
        // pictures of slots 1 and 2, slot 2 is cleared and becomes the add button, and slots 3
        // onward are hidden. Slot i+1 is read only while i is below the new size, which is at most
        // 8, so the index stays inside IMAGE_IDS.
        for (int i = index; i < IMAGE_IDS.length; ++i) {
            View view = findViewById(IMAGE_IDS[i]);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_0);
            if (i < mUris.size()) {
                ImageView nextImageView = (ImageView) findViewById(IMAGE_IDS[i + 1]).findViewById(R.id.image_0);
                imageView.setImageDrawable(nextImageView.getDrawable());
            } else if (i == mUris.size()) {
                imageView.setImageBitmap(null);
                view.findViewById(R.id.btn_del).setVisibility(View.GONE);
                view.setTag(true);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        // The add slot moves back one, and root_publish_group_1 hides again once four or fewer
        // images remain.
        mCurrentAddButton--;
        if (mCurrentAddButton <= 4) {
            findViewById(R.id.root_publish_group_1).setVisibility(View.GONE);
        }
    }

    private void onSelectPictureResult(Uri imageUri) {
        // Every picked or captured image goes through ImageFilterActivity before a slot is filled;
        // its result comes back as REQ_FILTER_PICTURE.
        Intent intent = new Intent(this, ImageFilterActivity.class);
        intent.putExtra(ImageFilterActivity.PARAM_IMAGE_URI, imageUri);
        startActivityForResult(intent, REQ_FILTER_PICTURE);
    }

}
