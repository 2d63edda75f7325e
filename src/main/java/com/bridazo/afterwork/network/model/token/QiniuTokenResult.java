package com.bridazo.afterwork.network.model.token;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

/**
 * A fresh token for uploading images, the value the user record keeps as "upload_token".
 */
public class QiniuTokenResult {

    /**
     * The Java name differs from the JSON key; upload_token is what binds the value.
     */
    @SerializedName("upload_token")
    public String token;

    public static class Response extends ApiResponse<QiniuTokenResult> {
    }
}
