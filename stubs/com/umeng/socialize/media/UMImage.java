// Stand-in for Umeng's UMImage: an image to share, from a URL, a bitmap or a drawable.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, int drawableRes) {
    }
}
