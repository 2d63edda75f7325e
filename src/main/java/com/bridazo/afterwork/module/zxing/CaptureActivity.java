package com.bridazo.afterwork.module.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

/**
 * QR scanner without a camera: decodes the QR code in the image whose Uri is the intent's data and
 * returns its text under "result"; with no image or no readable code it answers RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decodes on the main thread, so a large image delays the return.
        String text = decode(getIntent().getData());
        // With no result set, the caller gets the default: cancelled, with no data.
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        }
        finish();
    }

    private String decode(Uri image) {
        if (image == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(image)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel. For example, a 1000 x 800 image takes 800,000 ints, about 3.2 MB.
            int[] pixels = new int[width * height];
            // The stride equals the width, so the rows lie one after another in the array.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // HybridBinarizer turns the luminance into black and white. QRCodeReader throws when
            // it finds no code.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            // An unreadable file, a non-image or an image without a QR code all end as cancelled.
            return null;
        }
    }
}
