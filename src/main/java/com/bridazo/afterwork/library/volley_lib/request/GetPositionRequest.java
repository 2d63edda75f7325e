/*
 * Posts the caller's parameters to the server's position list endpoint and delivers the reply.
 */
package com.bridazo.afterwork.library.volley_lib.request;

import android.content.Context;

import com.bridazo.afterwork.library.volley_lib.volley.Response;
import com.bridazo.afterwork.module.user.career.bean.PositionBean;

import java.util.Map;

public class GetPositionRequest extends BaseRequest<PositionBean> {

    public GetPositionRequest(Context context, Map<String, String> paramsMap, Response.Listener<PositionBean> listener, Response.ErrorListener errorListener) {
        super(context, "https://www.app-server.example/api/positions/get_list", paramsMap, listener, errorListener);
    }

    @Override
    protected PositionBean parseReult(String result) {
        return mGson.fromJson(result, PositionBean.class);
    }

}
