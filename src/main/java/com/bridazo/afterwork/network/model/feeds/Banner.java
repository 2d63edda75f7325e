/*
 * Decodes a banner image as normal and original URLs, without a thumbnail.
 */
package com.bridazo.afterwork.network.model.feeds;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Banner implements Serializable {

    @SerializedName("normal_url")
    public String normalUrl;

    @SerializedName("original_url")
    public String originalUrl;
}
