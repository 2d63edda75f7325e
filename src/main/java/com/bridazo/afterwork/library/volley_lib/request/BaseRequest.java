/*
 * Base for the app's POST requests to its JSON server: it adds shared headers and default
 * parameters, signs the parameters with an MD5 digest, and unwraps every reply. A reply must hold
 * a "status" object with "code" and "msg". Code "1" sends the "data" field's text to the
 * subclass's parseReult, any other code becomes a RequestError, and code "1001" first broadcasts
 * "login_quit" locally. Subclasses supply the URL and parseReult.
 */
package com.bridazo.afterwork.library.volley_lib.request;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bridazo.afterwork.library.volley_lib.response.ErrorResponse;
import com.bridazo.afterwork.library.volley_lib.response.OriginalResponse;
import com.bridazo.afterwork.library.volley_lib.volley.NetworkResponse;
import com.bridazo.afterwork.library.volley_lib.volley.ParseError;
import com.bridazo.afterwork.library.volley_lib.volley.Request;
import com.bridazo.afterwork.library.volley_lib.volley.RequestError;
import com.bridazo.afterwork.library.volley_lib.volley.Response;
import com.bridazo.afterwork.library.volley_lib.volley.toolbox.HttpHeaderParser;
import com.bridazo.afterwork.network.model.users.LoginInfo;
import com.bridazo.afterwork.utils.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.commons.codec.digest.DigestUtils;

public abstract class BaseRequest<T> extends Request<T> {
    private final static String APP_KEY = "12345678"; //秘钥
    public static final String REQUEST_ACCOUNT_REPEAT_CODE = "1001";
    public static final String REQUEST_SUCCESS_CODE = "1";
    public static final String JSON_KEY_ERROR_CODE = "code";
    public static final String JSON_KEY_ERROR_MSG = "msg";

    protected Gson mGson = new Gson();
    protected Map<String, String> mParams = new HashMap<String, String>();
    protected Context mContext;

    /**
     * Static, so every request returns this same header map.
     */
    private static Map<String, String> mHeaders = new HashMap<String, String>();

    private final Response.Listener<T> mListener;

    //Headers
    static {
        mHeaders.put("User-Agent", "Android");
    }

    /**
     * params is kept by reference, so getParams later writes the default entries into the caller's
     * map.
     */
    public BaseRequest(Context context, String url, Map<String, String> params, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mContext = context;
        mParams = params;
        mListener = listener;
    }


    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    /**
     * Turns the text of the "data" field into T; a thrown JsonSyntaxException becomes a
     * ParseError.
     */
    protected abstract T parseReult(String result) throws JsonSyntaxException;

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // <T> 是 实现类 传入解析代码段
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            L.e("json==========" + jsonString);
            JSONObject responseJso = new JSONObject(jsonString);
            // A missing "status", "code" or "msg" throws JSONException, which also ends as a
            // ParseError.
            JSONObject jsonObject = responseJso.getJSONObject("status");
            OriginalResponse originalResponse = new OriginalResponse();
            originalResponse.setErrorCode(jsonObject.getString(JSON_KEY_ERROR_CODE));
            originalResponse.setErrorMsg(jsonObject.getString(JSON_KEY_ERROR_MSG));

            if (REQUEST_SUCCESS_CODE.equals(originalResponse.getErrorCode())) {
                // data may be an object, array or plain value; toString yields its JSON text, or a
                // string value without quotes.
                Object data = responseJso.get("data");
                L.e("data==========" + data.toString());
                result = Response.success(parseReult(data.toString()), HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // not success
                if(REQUEST_ACCOUNT_REPEAT_CODE.equals(originalResponse.getErrorCode())){
                    // 1001 表示账号在异地登录
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("login_quit"));
                }
                // The server's code and message reach the error listener inside ErrorResponse.
                result = Response.error(new RequestError(new ErrorResponse(originalResponse)));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException | JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    protected Map<String, String> getParams() {
        addDefaultParams();
        return mParams;
    }

    /**
     * timestamp is added on every call; user_id, token, ticket and sign only when LoginInfo.get()
     * returns a user.
     */
    private void addDefaultParams() {
        mParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
        if(LoginInfo.get()!=null) {
            LoginInfo info = LoginInfo.get();
            mParams.put("user_id", String.valueOf(info.userId));
            mParams.put("token", info.token);
            mParams.put("ticket", info.ticket);
            // makerSign runs before this put, so the digest covers timestamp, the login fields and
            // the caller's own entries.
            mParams.put("sign", makerSign(mParams));
        }
    }

    protected boolean needLogin() {
        return true;
    }

    /**
     * Builds key=URL-encoded-value pairs, sorts them as plain strings, joins them with '&',
     * appends the app key and the user's secretKey, and returns the MD5 hex. E.g. {b=2, a=x y}
     * gives "a=x+y&b=2" before the keys are appended.
     */
    private String makerSign(Map<String, String> mParams) {
        ArrayList<String> keyValues = new ArrayList<>();
        for(String key:mParams.keySet()){
            keyValues.add(String.format("%s=%s", key, URLEncoder.encode(mParams.get(key))));
        }
        Collections.sort(keyValues);

        StringBuilder sb = new StringBuilder();
        for(String s : keyValues){
            sb.append(s).append('&');
        }
        // Drops the last '&'; timestamp is always present, so the list is never empty here.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(APP_KEY);
        if(LoginInfo.get()!=null) {
            LoginInfo info = LoginInfo.get();
            sb.append(info.secretKey); //加入秘钥
        }
        return DigestUtils.md5Hex(sb.toString());
    }
}
