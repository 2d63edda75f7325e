/*
 * Carries a parsed ErrorResponse as a VolleyError so server-reported failures travel the normal
 * error path; VolleyErrorListener unwraps it with getResponse.
 */
package com.bridazo.afterwork.library.volley_lib.volley;

import com.bridazo.afterwork.library.volley_lib.response.ErrorResponse;

public class RequestError extends VolleyError {
    private ErrorResponse response;

    public RequestError(ErrorResponse response) {
        super();
        this.response = response;
    }

    public ErrorResponse getResponse() {
        return response;
    }

    public void setResponse(ErrorResponse response) {
        this.response = response;
    }
}
