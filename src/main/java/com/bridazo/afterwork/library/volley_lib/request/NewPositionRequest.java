/*
 * Posts the caller's parameters to the server's positions "nnew" endpoint; parseReult hands back
 * the "data" text unparsed, leaving its decoding to the listener.
 */
package com.bridazo.afterwork.library.volley_lib.request;

import android.content.Context;

import com.bridazo.afterwork.library.volley_lib.volley.Response;

import java.util.Map;

public class NewPositionRequest extends BaseRequest<String> {

    public NewPositionRequest(Context context,Map<String, String> paramsMap, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, "https://www.app-server.example/api/positions/nnew", paramsMap, listener, errorListener);
    }

    @Override
    protected String parseReult(String result) {
        return result;
    }

}
