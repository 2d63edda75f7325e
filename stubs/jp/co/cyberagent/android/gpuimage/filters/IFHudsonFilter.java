// Stand-in for the Instagram-style "Hudson" filter for GPUImage: it leaves the image as it is.
package jp.co.cyberagent.android.gpuimage.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class IFHudsonFilter extends GPUImageFilter {
    public IFHudsonFilter(Context context) {
    }
}
