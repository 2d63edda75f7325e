/*
 * A participant, carrying only the avatar URL read from avatar_normal_url.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;

public class JoinUser {
    @SerializedName("avatar_normal_url")
    public String avatar;
}
