/*
 * Status request posting the caller's parameters to the server's card delete endpoint; the
 * listener gets true on success.
 */
package com.bridazo.afterwork.library.volley_lib.request;

import android.content.Context;

import com.bridazo.afterwork.library.volley_lib.volley.Response;

import java.util.Map;

public class DeleteCareerExpRequest extends BaseStatusRequest {
    public DeleteCareerExpRequest(Context context, Map<String, String> paramsMap, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(context, "https://www.app-server.example/api/cards/del", paramsMap, listener, errorListener);
    }
}
