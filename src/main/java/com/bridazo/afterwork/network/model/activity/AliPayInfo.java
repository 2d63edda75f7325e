/*
 * Payment reply holding a single url, wrapped by AliPayResponse so ApiClient.post can parse it
 * inside the standard envelope.
 */
package com.bridazo.afterwork.network.model.activity;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.io.Serializable;

public class AliPayInfo implements Serializable {

    @SerializedName("url")
    public String url;

    public static class AliPayResponse extends ApiResponse<AliPayInfo> {
    }

}
