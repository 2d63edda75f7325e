// Stand-in for GPUImage's GPUImageFilter: no GPU shaders here, so every filter leaves the image as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
