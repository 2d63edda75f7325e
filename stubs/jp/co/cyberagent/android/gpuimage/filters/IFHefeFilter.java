// Stand-in for the Instagram-style "Hefe" filter for GPUImage: it leaves the image as it is.
package jp.co.cyberagent.android.gpuimage.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class IFHefeFilter extends GPUImageFilter {
    public IFHefeFilter(Context context) {
    }
}
