/*
 * A user's public profile: identity, company and position, their activities and cards, follow
 * stats and VIP flag. Several snake_case keys are renamed, for example last_position_name to
 * position and real_name to name.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.cards.CardInfo;
import com.bridazo.afterwork.network.model.users.FollowStats;

import java.util.ArrayList;

public class UserProfile extends ApiResponse<UserProfile> {
    @SerializedName("avatar")
    public String avatar;
    /**
     * Parsed as int here, while UserPreferences stores sex as a long.
     */
    @SerializedName("sex")
    public int sex;
    @SerializedName("is_enterprise_user")
    public boolean enterpriseUser;
    @SerializedName("last_position_name")
    public String position;
    @SerializedName("last_company_name")
    public String company;
    @SerializedName("real_name")
    public String name;
    @SerializedName("actives")
    public ArrayList<ActivityItem> actives;
    @SerializedName("cards")
    public ArrayList<CardInfo> cards;
    /**
     * The object key "relation" carries FollowStats. The separate "user_relation" key below is a
     * plain number.
     */
    @SerializedName("relation")
    public FollowStats relation;

    @SerializedName("is_vip")
    public boolean isVip;

    @SerializedName("user_relation")
    public int userRelation;
}
