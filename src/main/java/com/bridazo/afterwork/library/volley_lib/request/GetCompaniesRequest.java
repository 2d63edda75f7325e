/*
 * Posts the caller's parameters to the server's company list endpoint and delivers the reply.
 */
package com.bridazo.afterwork.library.volley_lib.request;

import android.content.Context;

import com.bridazo.afterwork.library.volley_lib.volley.Response;
import com.bridazo.afterwork.module.user.career.bean.CompanyBean;

import java.util.Map;

public class GetCompaniesRequest extends BaseRequest<CompanyBean> {

    public GetCompaniesRequest(Context context, Map<String, String> paramsMap, Response.Listener<CompanyBean> listener, Response.ErrorListener errorListener) {
        super(context, "https://www.app-server.example/api/companies/get_list", paramsMap, listener, errorListener);
    }

    @Override
    protected CompanyBean parseReult(String result) {
        return mGson.fromJson(result, CompanyBean.class);
    }

}
