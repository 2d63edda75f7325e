/*
 * Request whose only result is success: parseReult ignores the data text and returns true, so a
 * failure arrives only through BaseRequest's error path.
 */
package com.bridazo.afterwork.library.volley_lib.request;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.bridazo.afterwork.library.volley_lib.volley.Response;

import java.util.Map;

public class BaseStatusRequest extends BaseRequest<Boolean> {

    public BaseStatusRequest(Context context, String url, Map<String, String> params, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(context, url, params, listener, errorListener);
    }

    @Override
    protected Boolean parseReult(String result) throws JsonSyntaxException {
        return true;
    }
}
