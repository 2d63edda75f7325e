// Stand-in for the Instagram-style "Valencia" filter for GPUImage: it leaves the image as it is.
package jp.co.cyberagent.android.gpuimage.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class IFValenciaFilter extends GPUImageFilter {
    public IFValenciaFilter(Context context) {
    }
}
