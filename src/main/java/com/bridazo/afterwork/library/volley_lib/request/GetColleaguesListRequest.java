/*
 * Posts the caller's parameters to the server's verified user list endpoint and delivers the
 * reply.
 */
package com.bridazo.afterwork.library.volley_lib.request;

import android.content.Context;

import com.bridazo.afterwork.library.volley_lib.volley.Response;
import com.bridazo.afterwork.module.user.career.bean.ColleaguesBean;

import java.util.Map;

public class GetColleaguesListRequest extends BaseRequest<ColleaguesBean> {

    public GetColleaguesListRequest(Context context, Map<String, String> paramsMap, Response.Listener<ColleaguesBean> listener, Response.ErrorListener errorListener) {
        super(context, "https://www.app-server.example/api/groups/verified_user_list", paramsMap, listener, errorListener);
    }

    @Override
    protected ColleaguesBean parseReult(String result) {
        return mGson.fromJson(result, ColleaguesBean.class);
    }

}
