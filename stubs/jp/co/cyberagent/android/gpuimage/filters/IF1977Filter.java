// Stand-in for the Instagram-style "1977" filter for GPUImage: it leaves the image as it is.
package jp.co.cyberagent.android.gpuimage.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class IF1977Filter extends GPUImageFilter {
    public IF1977Filter(Context context) {
    }
}
