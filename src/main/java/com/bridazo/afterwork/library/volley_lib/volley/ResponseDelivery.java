package com.bridazo.afterwork.library.volley_lib.volley;

/**
 * Delivers responses and errors.
 */
public interface ResponseDelivery {

    /**
     * Posts a response.
     *
     * @param request  The request
     * @param response The original response
     */
    public void postResponse(Request<?> request, Response<?> response);

    /**
     * Posts a response.
     *
     * @param request  The request
     * @param response The original response
     * @param runnable Run this after posting the response
     */
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    /**
     * Posts an error.
     *
     * @param request The request
     * @param error   The error
     */
    public void postError(Request<?> request, VolleyError error);
}
