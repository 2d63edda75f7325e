/*
 * Robolectric tests of NetworkErrorHandler.showErrorIfFailed, which returns true and toasts when a
 * call failed. A null response gives the network-failed string and an error status gives the
 * server's own message, while success returns false and shows nothing.
 */
package com.bridazo.afterwork.utils;

import android.content.Context;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.network.model.ApiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a response with only its status code and message filled in.
     */
    private static ApiResponse.ObjectResponse answer(String code, String msg) {
        ApiResponse.ObjectResponse response = new ApiResponse.ObjectResponse();
        response.status = new ApiResponse.Status();
        response.status.code = code;
        response.status.msg = msg;
        return response;
    }

    @Test
    public void noAnswerShowsTheNetworkError() {
        assertTrue(NetworkErrorHandler.showErrorIfFailed(context, null));
        assertEquals(context.getString(R.string.network_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorStatusShowsTheServersMessage() {
        // Code "0" counts as an error here, and "1" counts as success below.
        assertTrue(NetworkErrorHandler.showErrorIfFailed(context, answer("0", "活动报名已截止")));
        assertEquals("活动报名已截止", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void successShowsNothing() {
        assertFalse(NetworkErrorHandler.showErrorIfFailed(context, answer("1", "ok")));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
