// Stand-in for the Instagram-style "Sierra" filter for GPUImage: it leaves the image as it is.
package jp.co.cyberagent.android.gpuimage.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class IFSierraFilter extends GPUImageFilter {
    public IFSierraFilter(Context context) {
    }
}
