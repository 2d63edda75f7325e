/*
 * Lets the user apply a colour filter to an image passed in by URI, optionally crop it first, and
 * return the result. onCreate decodes the image through loadImageBitmap into two bitmaps: a small
 * square sampler, shown in nine filtered thumbnails plus one plain one, and a larger source, shown
 * in the main preview view. Tapping a thumbnail hands that thumbnail's filter object to the
 * preview. Saving renders the preview to a file in the external cache and returns its URI under
 * the "image" extra. A crop result reloads both bitmaps from the crop output file and rebuilds
 * only the preview.
 */
package com.bridazo.afterwork.library.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filters.IF1977Filter;
import jp.co.cyberagent.android.gpuimage.filters.IFAmaroFilter;
import jp.co.cyberagent.android.gpuimage.filters.IFHefeFilter;
import jp.co.cyberagent.android.gpuimage.filters.IFHudsonFilter;
import jp.co.cyberagent.android.gpuimage.filters.IFInkwellFilter;
import jp.co.cyberagent.android.gpuimage.filters.IFNashvilleFilter;
import jp.co.cyberagent.android.gpuimage.filters.IFSierraFilter;
import jp.co.cyberagent.android.gpuimage.filters.IFValenciaFilter;

/**用于处理对裁剪过的图片二次加工
 * 调用待修改图片要加一个  {@link #PARAM_IMAGE_URI} 传输待修改的图片 URI
 * 如果不需要裁剪功能，则 加一个参数 ｛@link #PARAM_NO_CROP ｝ 第二个参数为 true 则不需要裁剪，为 false 则需要
 *
 * 处理完成后， 会有一个 ｛@link #RESULT_OK ｝　的返回结果 ，待处理完成的图片保存在 intent.extra 中
 * 用 {@link Intent#getParcelableExtra(String)} 取出这个值
 * */
public class ImageFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Required extra holding the image URI; without it onCreate returns before wiring any button.
     */
    public static final String PARAM_IMAGE_URI = "param_image_uri";
    /**
     * Boolean extra; true hides the crop button.
     */
    public static final String PARAM_NO_CROP = "param_no_crop";
    /**
     * Request code matched in onActivityResult to recognise the crop result.
     */
    private static final int REQ_CROP_IMAGE = 1000;

    //GPUImageView 里的那些过滤器
    private Class<?>[] GPU_IAMGE_FILTERS = {
            IF1977Filter.class,
            IFAmaroFilter.class,
            IFInkwellFilter.class,
            IFHudsonFilter.class,
            IFSierraFilter.class,
            IFNashvilleFilter.class,
            IFValenciaFilter.class,
            IFHefeFilter.class,
            GPUImageVignetteFilter.class,
    };

    /**
     * One GPU view per entry in IDS, indexed alongside GPU_IAMGE_FILTERS.
     */
    private GPUImageView[] mSamplerImageView;  //预览的view
    GPUImageView mGpuPreviewImageView;  //展现的view
    /**
     * Square thumbnail with a short side near 100 pixels, shared by all thumbnail views.
     */
    private Bitmap mSamplerBitmap;
    /**
     * Image with its long side reduced toward 800 pixels, shown and saved through the preview
     * view.
     */
    private Bitmap mSourceBitmap;
    Uri mUri;
    /**
     * Stays the URI passed in, so every crop starts from the unedited picture.
     */
    Uri mSourceUri;
    /**
     * Width over height, applied to the preview view so it keeps the picture's shape.
     */
    private float mRatio;

    /**
     * Thumbnail view ids; index i pairs with GPU_IAMGE_FILTERS[i], so both arrays must keep the
     * same order and length, and the vignette must stay at index 8.
     */
    private int[] IDS = {
            R.id.gpu_image_1,
            R.id.gpu_image_2,
            R.id.gpu_image_3,
            R.id.gpu_image_4,
            R.id.gpu_image_5,
            R.id.gpu_image_6,
            R.id.gpu_image_7,
            R.id.gpu_image_8,
            R.id.gpu_image_9,
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_filter);
        Uri uri = getIntent().getParcelableExtra(PARAM_IMAGE_URI);
        if(uri==null)return;
        mUri = mSourceUri = uri;
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_crop).setOnClickListener(this);

        // Must run before the two init calls, which read mSourceBitmap, mSamplerBitmap and mRatio.
        loadImageBitmap(mSourceUri);  //先通过uri 加载出了预览图   和图片源
        if(mSourceBitmap==null){  //图片打不开或读不出，不再处理
            Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initPreviewImageView();       //然后初始化展现的view
        initSamplerImageView();       //初始化预览的view

        boolean noCrop = getIntent().getBooleanExtra(PARAM_NO_CROP, false);
        if(noCrop){
            findViewById(R.id.btn_crop).setVisibility(View.GONE);
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of both decoded bitmaps; the null checks cover the early return
        // in onCreate when no URI was given.
        if(mSamplerBitmap!=null&&!mSamplerBitmap.isRecycled()){
            mSamplerBitmap.recycle();
        }
        if(mSourceBitmap!=null&&!mSourceBitmap.isRecycled()){
            mSourceBitmap.recycle();
        }
    }

    private void initPreviewImageView() {
        mGpuPreviewImageView = (GPUImageView) findViewById(R.id.image_sampler);
        mGpuPreviewImageView.setRatio(mRatio);
        L.d("source bitmap setup:"+mSourceBitmap.getWidth()+"-"+mSourceBitmap.getHeight());
        mGpuPreviewImageView.setImage(mSourceBitmap);
    }

    private void initSamplerImageView() {
        mSamplerImageView = new GPUImageView[IDS.length];
        for (int i = 0; i < mSamplerImageView.length; i++) {
            mSamplerImageView[i] = (GPUImageView) findViewById(IDS[i]);
            try {
                final GPUImageFilter filter;

                // The vignette is built directly with centre (0.5, 0.5), black colour, start 0.3
                // and end 0.75; every other filter is created by reflection through its (Context)
                // constructor.
                if (i == 8) { // 暗角过滤器需要手动设置参数
                    PointF centerPoint = new PointF();
                    centerPoint.x = 0.5f;
                    centerPoint.y = 0.5f;
                    filter = new GPUImageVignetteFilter(centerPoint,
                            new float[] { 0.0f, 0.0f, 0.0f }, 0.3f, 0.75f);
                } else {
                    // Throws NoSuchMethodException if a listed class has no public constructor
                    // taking a Context.
                    Constructor<?> constructor = GPU_IAMGE_FILTERS[i].getConstructor(Context.class);
                    filter = (GPUImageFilter) constructor
                            .newInstance(getApplicationContext());
                }
                mSamplerImageView[i].setImage(mSamplerBitmap);
                mSamplerImageView[i].setFilter(filter);
                mSamplerImageView[i].requestRender();
                // Each listener captures its own filter instance, so the thumbnail and the preview
                // share one filter object.
                mSamplerImageView[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mGpuPreviewImageView.setFilter(filter);
                        mGpuPreviewImageView.requestRender();
                    }
                });
            } catch (NoSuchMethodException e) {
                // A reflection failure is only logged; that thumbnail is left without image,
                // filter or click handler, and the loop goes on.
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Plain unfiltered thumbnail; tapping it puts a base GPUImageFilter on the preview, which
        // draws the image unchanged.
        ImageView mNormalImageView = (ImageView) findViewById(R.id.gpu_image_0);
        mNormalImageView.setImageBitmap(mSamplerBitmap);
        mNormalImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGpuPreviewImageView.setFilter(new GPUImageFilter());
                mGpuPreviewImageView.requestRender();
            }
        });
    }

    /**
     * Decodes the image at uri three times: bounds only, then a sampled decode cut to a centred
     * square for mSamplerBitmap, then a sampled decode for mSourceBitmap. If the stream can't be
     * opened it logs and returns, leaving the fields as they were; if the second decode yields
     * null it returns before setting either bitmap.
     */
    private void loadImageBitmap(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
            //拿到原图的大小
            int samplerScale, sourceScale;
            // Scale from the short side to about 100 px; e.g. 4000x3000 gives 3000/100 = 30. An
            // image under 100 px gives 0, which BitmapFactory treats like 1.
            if(options.outWidth > options.outHeight){
                samplerScale  = options.outHeight/100;
            } else{
                samplerScale  = options.outWidth/100;
            }
            // Scale from the long side to about 800 px; the same 4000x3000 image gives 4000/800 =
            // 5.
            if(options.outWidth < options.outHeight){
                sourceScale  = options.outHeight/800;
            } else{
                sourceScale  = options.outWidth/800;
            }
            L.d("origin size" + options.outWidth + " " + options.outHeight);
            // 把原图缩到100以下，输出预览图。  用源图片是肯定不行的
            options.inSampleSize = samplerScale;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
            if(bitmap == null) return;
            // 把原图截取成正方形的 预览图。 需要先检查这个图片是 宽比高大，还是高大
            if(bitmap.getWidth() == bitmap.getHeight()){  //本身就是正方形
                // Already square, so the decoded bitmap is kept as is and not recycled.
                mSamplerBitmap = bitmap;
            } else if(bitmap.getWidth() > bitmap.getHeight()) {
                int end = bitmap.getHeight();
                mSamplerBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - end) / 2, 0, end, end);
                bitmap.recycle();
            } else{
                // Portrait: keep a centred width-by-width square, moved down by half the extra
                // height.
                int end = bitmap.getWidth();
                mSamplerBitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - end) / 2, end, end);
            }
            //再把原图缩到 800以下， 作为源图
            options.inSampleSize = sourceScale;
            // options still has inJustDecodeBounds false, so this is a full decode at the coarser
            // source scale.
            mSourceBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);

            L.d("source bitmap:"+mSourceBitmap.getWidth()+" "+mSourceBitmap.getHeight());
            //因为是在800 下改的 所以 要用原图的ratio
            mRatio = 1.f*options.outWidth/options.outHeight;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                onSave();
                break;
            case R.id.btn_crop:
                onCrop();
                break;
        }
    }

    private void onSave() {
        Toast.makeText(this, "save..." ,Toast.LENGTH_SHORT).show();
        // Writes the preview, with its current filter, into the external cache dir under a random
        // UUID file name; the callback receives the saved file's URI.
        mGpuPreviewImageView.saveToPictures(getExternalCacheDir().toString(), UUID.randomUUID().toString(),
                new GPUImage.OnPictureSavedListener() {
                    @Override
                    public void onPictureSaved(Uri uri) {
                        Intent intent = new Intent();
                        // Callers read the result under the key "image".
                        intent.putExtra("image", uri);
                        L.d("result uri:" + uri);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    private void onCrop() {
        // Hands mSourceUri to an external crop activity, asking for a JPEG written to a fixed
        // cache file that each crop overwrites.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mSourceUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("output", Uri.fromFile(new File(getExternalCacheDir(),"crop_image_out.jpg")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQ_CROP_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored, keeping the current image.
        if(resultCode!=RESULT_OK)
            return;
        if(requestCode == REQ_CROP_IMAGE){
            // Reads back the same fixed file named in onCrop.
            mUri = Uri.fromFile(new File(getExternalCacheDir(), "crop_image_out.jpg"));
            loadImageBitmap(mUri);
            // Only the preview is rebuilt; the thumbnails keep the bitmap they were given earlier.
            initPreviewImageView();
        }
    }
}
