/*
 * Crops a bitmap to a circle: a square of the shorter side is painted with a shader over the
 * centred source, and only a circle filling that square is drawn, so the corners stay transparent.
 */
package com.bridazo.afterwork.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public final class CircleBitmapMaker {

    /**
     * The largest centred circle of the bitmap, on a transparent square.
     */
    public static Bitmap getCircleBitmap(Bitmap source) {
        // For a 200x100 source, size is 100.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Moves the source centre onto the square centre: for 200x100 the shift is (-50, 0),
        // cutting 50 px from each side.
        matrix.setTranslate((size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        // Anti-aliasing smooths the circle's edge.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The source is neither changed nor recycled; the caller still owns it.
        return output;
    }
}
