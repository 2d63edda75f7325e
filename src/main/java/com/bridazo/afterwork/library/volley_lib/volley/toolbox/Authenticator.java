package com.bridazo.afterwork.library.volley_lib.volley.toolbox;

import com.bridazo.afterwork.library.volley_lib.volley.AuthFailureError;

/**
 * An interface for retrieving and invalidation a user's authentication token.
 */
public interface Authenticator {
    /**
     * Synchronously retrieves an authentication token.
     *
     * @return The token
     * @throws com.bridazo.afterwork.library.volley_lib.volley.AuthFailureError If authentication did not succeed
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     * Invalidates the provided {@code authToken}.
     */
    public void invalidateAuthToken(String authToken);
}
