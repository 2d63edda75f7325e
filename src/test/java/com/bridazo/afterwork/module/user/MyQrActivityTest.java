/*
 * Checks the QR screen of the signed-in account. It verifies the displayed name, position and
 * company line, and once loading ends it decodes the shown bitmap with ZXing. It then checks the
 * decoded link's target and signature, recomputing the signature as an MD5 hex over the link's
 * query with a fixed suffix appended.
 */
package com.bridazo.afterwork.module.user;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.eventhub.backend.BackendServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyQrActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        TestSession.login("13800000001", "abc123");
    }

    @Test
    public void theCodeCarriesTheUsersSignedLink() throws Exception {
        MyQrActivity qr = Robolectric.buildActivity(MyQrActivity.class).setup().get();
        assertEquals("张伟 产品经理 星河科技", text(qr, R.id.text_display_name) + " " + text(qr, R.id.text_position)
                + " " + text(qr, R.id.text_company));
        // The image is only set once the progress view is gone, so reading the drawable earlier
        // could find none.
        TestSession.waitFor(() -> qr.mProgress.getVisibility() == View.GONE);
        Bitmap bitmap = ((BitmapDrawable) qr.mQrImage.getDrawable()).getBitmap();
        // The pixels are copied row by row with the bitmap's width as stride, giving the packed
        // ARGB array that RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The signed text runs from just after '?' to just before "&sign=", so the signature
        // covers id and timestamp but not itself; for "?id=2&timestamp=5&sign=ab" it is
        // "id=2&timestamp=5".
        String query = link.substring(link.indexOf('?') + 1, link.indexOf("&sign="));
        assertTrue(link.startsWith("http://www.app-host.example/users/s?id=2&timestamp="));
        // The offset 6 is the length of "&sign=", so the rest of the link is the signature alone.
        assertEquals(DigestUtils.md5Hex(query + "12345678"), link.substring(link.indexOf("&sign=") + 6));
    }
}
