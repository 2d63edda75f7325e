package com.bridazo.afterwork.library.volley_lib.volley;

/**
 * Indicates that the server responded with an error response.
 */
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }

    /**
     * onServerError accepts a missing response, so this form is handled.
     */
    public ServerError() {
        super();
    }
}
