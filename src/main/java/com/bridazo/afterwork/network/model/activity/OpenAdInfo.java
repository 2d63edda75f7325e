/*
 * Holds a link URL, an end time string and a picture key; no ApiResponse subclass is declared for
 * it here.
 */
package com.bridazo.afterwork.network.model.activity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpenAdInfo implements Serializable {

    @SerializedName("url")
    public String url;

    @SerializedName("end_at")
    public String endAt;

    @SerializedName("pic_key")
    public String picKey;

}
