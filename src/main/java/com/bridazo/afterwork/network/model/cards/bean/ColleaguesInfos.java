/*
 * Decodes one colleague entry: a top-level user id plus a nested user with name, avatar and latest
 * company and position.
 */
package com.bridazo.afterwork.network.model.cards.bean;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.feeds.Avatar;

import java.io.Serializable;

public class ColleaguesInfos implements Serializable {


    @SerializedName("user_id")
    public long userId;

    @SerializedName("user")
    public User user;

    /**
     * This is its own User type, not users.User. Here the company and position ids are long, while
     * users.User keeps them as strings.
     */
    public static class User implements Serializable {
        @SerializedName("user_id")
        public long userId;

        @SerializedName("avatar")
        public Avatar avatar;

        @SerializedName("real_name")
        public String realName;

        @SerializedName("last_company_id")
        public long lastCompanyId;

        @SerializedName("last_company_name")
        public String lastCompanyName;

        @SerializedName("last_position_id")
        public long lastPositionId;

        @SerializedName("last_position_name")
        public String lastPositionName;
    }

}
