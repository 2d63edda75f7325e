package com.bridazo.afterwork.utils;

import android.graphics.Bitmap;

public final class FastBlur {

    /**
     * Blurs the bitmap with three passes of a box blur of the given radius in each direction,
     * which comes close to a Gaussian blur. The source itself is blurred when it may be reused
     * and is mutable; otherwise a copy is.
     */
    public static Bitmap doBlur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // copy gives a mutable ARGB_8888 bitmap; setPixels below throws on an immutable one.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns unblurred, though possibly as a copy.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            blurRows(pixels, turned, w, h, radius);
            // The second call reads turned (h by w) and writes back into pixels in the original w
            // by h layout.
            blurRows(turned, pixels, h, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each row of in (w by h) over 2r+1 pixels, edges repeated, and writes the result
     * turned a quarter (h by w) into out, so that a second call blurs the columns.
     */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int size = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                add(sum, in[row + Math.min(Math.max(i, 0), w - 1)], 1);
            }
            for (int x = 0; x < w; x++) {
                // sum holds the 2r+1 pixels centred on x, and integer division rounds each channel
                // down.
                out[x * h + y] = (sum[0] / size) << 24 | (sum[1] / size) << 16 | (sum[2] / size) << 8 | sum[3] / size;
                // Slides the window by adding the pixel entering at x+r+1 and dropping the one
                // leaving at x-r, both clamped to the row.
                add(sum, in[row + Math.min(x + r + 1, w - 1)], 1);
                add(sum, in[row + Math.max(x - r, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        // The unsigned shift keeps alpha within 0 to 255; a signed shift would make opaque alpha
        // negative.
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * (pixel >> 16 & 0xFF);
        sum[2] += sign * (pixel >> 8 & 0xFF);
        sum[3] += sign * (pixel & 0xFF);
    }
}
