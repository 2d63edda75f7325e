// Stand-in for GPUImage: only its listener for saved pictures.
package jp.co.cyberagent.android.gpuimage;

import android.net.Uri;

public class GPUImage {
    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }
}
