// Stand-in for GPUImage's GPUImageView: shows its image unfiltered (filters do nothing here) at the ratio it is
// given, and saves that image as a JPEG file.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GPUImageView extends ImageView {
    private Bitmap bitmap;
    private float ratio;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredWidth() / ratio));
        }
    }

    /** Width over height. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
    }

    public void requestRender() {
        invalidate();
    }

    /** Writes the image to folder/fileName, then tells the listener the file's Uri (null when nothing was written). */
    public void saveToPictures(String folder, String fileName, GPUImage.OnPictureSavedListener listener) {
        // GPUImage saves below the public Pictures folder in the background; this stub writes
        // folder/fileName as a plain path, synchronously.
        File file = new File(folder, fileName);
        Uri uri = null;
        if (bitmap != null) {
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                uri = Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        listener.onPictureSaved(uri);
    }
}
