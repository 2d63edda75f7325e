/*
 * Robolectric test of the phone, password and verification-code validators in AppUtils. Valid
 * input returns true and shows no toast, while each invalid input returns false and toasts its own
 * string resource.
 */
package com.bridazo.afterwork.utils;

import android.content.Context;

import com.bridazo.afterwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void validatorsPassGoodInputAndToastWhyBadInputFails() {
        assertTrue(AppUtils.validatePhoneNumber(context, "13800000001"));
        assertTrue(AppUtils.validatePassword(context, "abc123"));
        assertTrue(AppUtils.validateVerifyCode(context, "123456"));
        // Good input must show no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());

        // Ten digits starting with 2 fail; messages are compared with string resources rather than
        // fixed text.
        assertFalse(AppUtils.validatePhoneNumber(context, "2380000000"));
        assertEquals(context.getString(R.string.bad_phone_number), ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.validatePassword(context, ""));
        assertEquals(context.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.validateVerifyCode(context, "12a4"));
        assertEquals(context.getString(R.string.please_input_verify_code), ShadowToast.getTextOfLatestToast());
    }
}
