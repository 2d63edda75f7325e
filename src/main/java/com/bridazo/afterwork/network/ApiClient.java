/*
 * Sends POST requests whose body is a sorted, signed key=value query, and turns the JSON reply
 * into a response model with Gson. post builds the body with buildSignedQuery. That method first
 * merges the shared login fields from UserPreferences into the caller's map, then sorts the pairs
 * and appends an MD5 sign over them. computeSign produces the same kind of digest for a given
 * timestamp without building a query. Replies are parsed with activityInfoAdapter registered, and
 * the static context set by setContext is used to broadcast "login_quit" when a reply carries code
 * 1001.
 */
package com.bridazo.afterwork.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;

public class ApiClient {

    // Skips ActivityInfo values that fail to parse instead of failing the whole response
    public static TypeAdapter<ActivityInfo> activityInfoAdapter = new TypeAdapter<ActivityInfo>() {
        // A plain Gson without this adapter registered, so readInfo parses ActivityInfo by
        // reflection instead of calling back into itself.
        private final Gson gson = new Gson();

        @Override
        public void write(JsonWriter out, ActivityInfo value) throws IOException {
            writeInfo(out, value);
        }

        @Override
        public ActivityInfo read(JsonReader in) throws IOException {
            return readInfo(in);
        }

        public void writeInfo(JsonWriter out, ActivityInfo value) throws IOException {
            gson.toJson(value, ActivityInfo.class, out);
        }

        // On any parse error the value is skipped with skipValue so the reader moves past it, and
        // null is returned in its place; for example, a bad entry inside a list of activities
        // shows up as a null element.
        public ActivityInfo readInfo(JsonReader in) throws IOException {
            ActivityInfo v;
            try {
                v = gson.fromJson(in, ActivityInfo.class);
            } catch (Exception e) {
                v = null;
                in.skipValue();
            }
            return v;
        }
    };

    /**
     * Used only for the session-expired broadcast in post, so setContext must run before any
     * request whose reply may carry code 1001.
     */
    private static Context context;

    public static void setContext(Context context) {
        ApiClient.context = context;
    }

    /**
     * Returns the parsed reply, a body built here with code 500 for a non-2xx status, code 400 for
     * a connect or read timeout, or null for an empty body or any other exception, including
     * malformed JSON. The caller's parameters map is modified by buildSignedQuery.
     */
    public static <E> E post(String urlString, HashMap<String, String> parameters, Class<E> responseClazz) {
        E response = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("User-Agent", "Android");
            // Both limits are in milliseconds, so connecting and each read may wait up to 30
            // seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            String query = buildSignedQuery(parameters);
            // getBytes here and new String below use the platform default charset.
            connection.getOutputStream().write(query.getBytes());
            connection.getOutputStream().flush();

            int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                byte[] buffer = new byte[8192];
                BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int read;
                // read returns -1 at end of stream, which ends the loop; the 8 KB buffer bounds
                // each chunk, not the total body size.
                while ((read = bufferedInputStream.read(buffer)) > 0) {
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                byteArrayOutputStream.flush();
                String result = new String(byteArrayOutputStream.toByteArray());
                byteArrayOutputStream.close();
                if (!TextUtils.isEmpty(result)) {
                    // A Gson is built per call with the adapter, so every ActivityInfo in the
                    // reply goes through readInfo, including nested ones such as
                    // OrdersInfo.ActiveMainBody.active.
                    response = new GsonBuilder().registerTypeAdapter(ActivityInfo.class, activityInfoAdapter).create().fromJson(result, responseClazz);
                    // Status code 1001 means the session is no longer valid
                    if (response instanceof ApiResponse && "1001".equals(((ApiResponse<?>)response).status.code)) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("login_quit"));
                    }
                }
            } else {
                // The built body is parsed into the caller's class with plain Gson, so callers
                // handle transport errors like server replies; isOK is false because the code is
                // not "1".
                String resultError = "{\"status\":{\"code\": 500,\"msg\": \"服务器内部错误\"},\"data\":null}";
                response = new Gson().fromJson(resultError, responseClazz);
            }
        } catch (Exception e) {
            if (e instanceof SocketTimeoutException) {
                String resultError = "{\"status\":{\"code\": 400,\"msg\": \"请求超时\"},\"data\":null}";
                response = new Gson().fromJson(resultError, responseClazz);
            } else {
                e.printStackTrace();
                response = null;
            }
        }
        return response;
    }

    /**
     * Writes into the caller's map, overwriting any existing timestamp, user_id, token or ticket
     * keys; timestamp is always added, so the map is never empty afterwards.
     */
    private static void addCommonParams(HashMap<String, String> parameters) {
        parameters.put("timestamp", String.valueOf(System.currentTimeMillis()));
        if (UserPreferences.isLoggedIn()) {
            parameters.put("user_id", String.valueOf(UserPreferences.getUserId()));
        }
        if (!TextUtils.isEmpty(UserPreferences.getToken())) {
            parameters.put("token", UserPreferences.getToken());
        }
        if (!TextUtils.isEmpty(UserPreferences.getTicket())) {
            parameters.put("ticket", UserPreferences.getTicket());
        }
    }

    /**
     * Example: {b=2, a=x+y} with no login data gives pairs a=x%20y, b=2 and timestamp=T in that
     * sorted order. The digest input is a=x%20y&b=2&timestamp=T followed by the fixed suffix and
     * any secret key, and the result is a=x%20y&b=2&timestamp=T&sign= plus the MD5 hex.
     */
    public static String buildSignedQuery(HashMap<String, String> parameters) {
        addCommonParams(parameters);
        ArrayList<String> pairs = new ArrayList<>();
        Set<String> keySet = parameters.keySet();
        for (String key: keySet) {
            // Null or empty values skip the replacements, and a null value is formatted as the
            // text "null".
            pairs.add(String.format("%s=%s", key, TextUtils.isEmpty(parameters.get(key)) ? parameters.get(key) : parameters.get(key).replace("+", "%20").replace("*", "%2A").replace("%7E", "~")));
        }
        // Sorting the whole key=value strings gives one fixed order, so the same map always
        // produces the same signed string.
        Collections.sort(pairs);
        StringBuilder builder = new StringBuilder();
        StringBuilder builderUrl = new StringBuilder();
        for (String pair: pairs) {
            builder.append(pair).append('&');
            builderUrl.append(pair).append('&');
        }
        // Dropping the last '&' relies on addCommonParams having added at least one pair.
        builder.deleteCharAt(builder.length() - 1);
        builder.append("12345678");
        if (!TextUtils.isEmpty(UserPreferences.getSecretKey())) {
            builder.append(UserPreferences.getSecretKey());
        }
        // The query keeps its trailing '&', so sign becomes the last pair; only the digest input
        // had the '&' removed.
        builderUrl.append(String.format("%s=%s", "sign", DigestUtils.md5Hex(builder.toString())));
        return builderUrl.toString();
    }

    /**
     * Gives the same digest as buildSignedQuery, except that the given timestamp replaces the
     * current one and values are signed exactly as stored, without the '+', '*' and '%7E'
     * replacements. Like buildSignedQuery, it writes into the caller's map.
     */
    public static String computeSign(HashMap<String, String> parameters, long timestamp) {
        addCommonParams(parameters);
        parameters.put("timestamp", String.valueOf(timestamp));
        ArrayList<String> pairs = new ArrayList<>();
        Set<String> keySet = parameters.keySet();
        for (String key: keySet) {
            pairs.add(String.format("%s=%s", key, parameters.get(key)));
        }
        Collections.sort(pairs);
        StringBuilder builder = new StringBuilder();
        for (String pair: pairs) {
            builder.append(pair).append('&');
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append("12345678");
        if (!TextUtils.isEmpty(UserPreferences.getSecretKey())) {
            builder.append(UserPreferences.getSecretKey());
        }
        return DigestUtils.md5Hex(builder.toString());
    }

}
