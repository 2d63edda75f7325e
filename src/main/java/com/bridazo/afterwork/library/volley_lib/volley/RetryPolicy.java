package com.bridazo.afterwork.library.volley_lib.volley;

/**
 * Consulted between attempts. retry either prepares another attempt with the current timeout and
 * count, or throws to stop retrying.
 */
public interface RetryPolicy {

    /**
     * Returns the current timeout.
     */
    public int getCurrentTimeout();

    /**
     * Returns the current retry count.
     */
    public int getCurrentRetryCount();

    /**
     * Prepares for the next retry.
     *
     * @param error The error code of the last attempt.
     * @throws com.bridazo.afterwork.library.volley_lib.volley.VolleyError
     * In the event that the retry could not be performed (for example if we
     * ran out of attempts), you can throw any type of VolleyError.
     */
    public void retry(VolleyError error) throws VolleyError;
}
