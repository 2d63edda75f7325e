/*
 * Decodes a user summary, as embedded in cards, notices and contacts. Company and position ids are
 * strings here, while UserDetail holds them as long.
 */
package com.bridazo.afterwork.network.model.users;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.feeds.Avatar;

import java.io.Serializable;

public class User implements Serializable {

    @SerializedName("user_id")
    public long userId;

    @SerializedName("real_name")
    public String realName;

    @SerializedName("nick_name")
    public String nickName;

    public Avatar avatar;

    @SerializedName("last_company_id")
    public String lastCompanyId;

    @SerializedName("last_company_name")
    public String lastCompanyName;

    @SerializedName("last_position_id")
    public String lastPositionId;

    @SerializedName("last_position_name")
    public String lastPositionName;
}
