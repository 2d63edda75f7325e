/*
 * One review of an activity, holding the reviewer's identity, the star rating, the text and the
 * timestamp string as received.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;

public class Appraise {
    @SerializedName("user_id")
    public long userId;
    @SerializedName("user_avatar")
    public String userAvatar;
    @SerializedName("user_real_name")
    public String userRealName;
    @SerializedName("user_position")
    public String userPosition;
    @SerializedName("user_company")
    public String userCompany;
    /**
     * A float, so a fractional rating such as 4.5 parses without loss.
     */
    @SerializedName("star")
    public float star;
    @SerializedName("active_title")
    public String activeTitle;
    @SerializedName("content")
    public String content;
    @SerializedName("timestamp")
    public String timestamp;
}
