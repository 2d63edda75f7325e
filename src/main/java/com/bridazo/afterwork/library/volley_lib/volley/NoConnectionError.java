package com.bridazo.afterwork.library.volley_lib.volley;

/**
 * Indicates that there could be no network connection during the performing of the network request.
 */
public class NoConnectionError extends NetworkError {

    public NoConnectionError() {
        super();
    }

    /**
     * The reason must be non-null, because its message is logged here.
     */
    public NoConnectionError(Throwable reason) {
        super(reason);
        VolleyLog.e(reason.getMessage());
    }

}
