/*
 * Decodes an avatar as three image URLs of different sizes. AvatarType lets an avatar be the whole
 * payload of an ApiResponse.
 */
package com.bridazo.afterwork.network.model.feeds;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.io.Serializable;

public class Avatar implements Serializable {
    @SerializedName("thumb_url")
    public String thumbUrl;

    @SerializedName("normal_url")
    public String normalUrl;

    @SerializedName("original_url")
    public String originalUrl;

    public static class AvatarType extends ApiResponse<Avatar> {
    }
}
