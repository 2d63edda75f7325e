/*
 * Copies the error code and message out of any OriginalResponse into a new instance of this
 * subclass, and renders those two fields for logging.
 */
package com.bridazo.afterwork.library.volley_lib.response;

public class ErrorResponse extends OriginalResponse {

    public ErrorResponse(OriginalResponse originalResponse) {
        setErrorCode(originalResponse.getErrorCode());
        setErrorMsg(originalResponse.getErrorMsg());
    }

    @Override
    public String toString() {
        return "ErrorResponse{" +
                "errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
