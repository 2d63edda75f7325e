package com.bridazo.afterwork.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.network.model.ApiResponse;

public final class NetworkErrorHandler {

    /**
     * Toasts why a request failed and answers true: a network error when there is no answer, the
     * server's message (if it gave one) when its status is not OK. Answers false, showing
     * nothing, on success.
     */
    public static boolean showErrorIfFailed(Context context, ApiResponse<?> response) {
        // No response at all means the request failed. Without a context nothing is shown, but it
        // still counts as a failure.
        if (response == null) {
            if (context != null) {
                AppUtils.showToast(context, context.getString(R.string.network_failed));
            }
            return true;
        }
        if (!response.isOK()) {
            // A failed status without a message is still reported as failed, just silently.
            if (response.status != null && !TextUtils.isEmpty(response.status.msg)) {
                AppUtils.showToast(context, response.status.msg);
            }
            return true;
        }
        return false;
    }
}
