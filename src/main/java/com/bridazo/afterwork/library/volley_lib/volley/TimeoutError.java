package com.bridazo.afterwork.library.volley_lib.volley;

/**
 * Indicates that there was a socket timeout during the performing of the network request.
 */
public class TimeoutError extends VolleyError {

    /**
     * Routed to VolleyErrorListener.onTimeoutError, which gets no response or cause.
     */
    public TimeoutError() {
        super();
    }
}
