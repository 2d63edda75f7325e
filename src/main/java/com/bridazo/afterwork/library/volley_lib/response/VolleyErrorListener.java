/*
 * Dispatches each Volley error to one handler per error subclass, then calls updateUI when the
 * listener was built for a foreground screen. The instanceof chain tests NoConnectionError before
 * NetworkError because it is a subclass of it; reordering would send missing connections to
 * onNetworkError. Every handler except onRequestError calls onAllOtherErrors before logging, so
 * overriding that one method covers the common case.
 */
package com.bridazo.afterwork.library.volley_lib.response;

import com.bridazo.afterwork.library.volley_lib.volley.AuthFailureError;
import com.bridazo.afterwork.library.volley_lib.volley.NetworkError;
import com.bridazo.afterwork.library.volley_lib.volley.NetworkResponse;
import com.bridazo.afterwork.library.volley_lib.volley.NoConnectionError;
import com.bridazo.afterwork.library.volley_lib.volley.ParseError;
import com.bridazo.afterwork.library.volley_lib.volley.RequestError;
import com.bridazo.afterwork.library.volley_lib.volley.Response;
import com.bridazo.afterwork.library.volley_lib.volley.ServerError;
import com.bridazo.afterwork.library.volley_lib.volley.TimeoutError;
import com.bridazo.afterwork.library.volley_lib.volley.VolleyError;
import com.bridazo.afterwork.utils.L;

/**
 * To handle error responses from server side.
 * Developers should override onAllOtherErrors() method to handle exceptions in common case.
 */
public abstract class VolleyErrorListener implements Response.ErrorListener {

    /**
     * true -> the activity is running at foreground task; false -> the activity is running at background task
     */
    private boolean foreground = true;

    public VolleyErrorListener() {
        // do nothing
    }

    /**
     * Passing false stops updateUI from running after errors.
     */
    public VolleyErrorListener(boolean foreground) {
        this.foreground = foreground;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (volleyError instanceof NoConnectionError) {
            onNoConnectionError();
        } else if (volleyError instanceof AuthFailureError) {
            onAuthFailureError(volleyError);
        } else if (volleyError instanceof NetworkError) {
            onNetworkError();
        } else if (volleyError instanceof TimeoutError) {
            onTimeoutError();
        } else if (volleyError instanceof ServerError) {
            // A ServerError built with its no-argument constructor leaves networkResponse null,
            // which onServerError checks before logging.
            onServerError(volleyError.networkResponse);
        } else if (volleyError instanceof RequestError) {
            // The cast holds because of the instanceof test; the wrapped ErrorResponse is passed
            // on, not the VolleyError itself.
            onRequestError(((RequestError) volleyError).getResponse());
        } else if (volleyError instanceof ParseError) {
            onParseError(volleyError.networkResponse);
        } else {
            onAllOtherErrors();
        }

        // Runs after the specific handler, for every error type.
        if(foreground) updateUI();
    }

    /**
     * Instruct client to update UI
     */
    public void updateUI(){
        // to be overridden
    }

    public void onNoConnectionError() {
        onAllOtherErrors();
        L.d("onNoConnectionError");
    }

    public void onAuthFailureError(VolleyError volleyError) {
        onAllOtherErrors();
        L.d(volleyError);
    }

    public void onNetworkError() {
        onAllOtherErrors();
        L.d("onNetworkError");
    }

    public void onTimeoutError() {
        onAllOtherErrors();
        L.d("onTimeoutError");
    }

    public void onServerError(NetworkResponse networkResponse) {
        onAllOtherErrors();
        if (networkResponse != null) {
            // The response body bytes are decoded with the platform default charset.
            L.d("onServerError###" + networkResponse.statusCode + " ### " + new String(networkResponse.data));
        }
    }

    public void onParseError(NetworkResponse networkResponse) {
        onAllOtherErrors();
        if (networkResponse != null) {
            L.d("onParseError, json string: " + new String(networkResponse.data));
        }
    }

    public void onAllOtherErrors() {
        if(foreground) {
        }
    }

    public void onRequestError(ErrorResponse response) {
        // Logs the code unless the listener is in the foreground and the code is
        // transaction_error; in the foreground, response and its code must be non-null or this
        // throws.
        if (!foreground || !response.getErrorCode().equals("transaction_error")) {
            L.d(response.getErrorCode());
        }
    }

}
