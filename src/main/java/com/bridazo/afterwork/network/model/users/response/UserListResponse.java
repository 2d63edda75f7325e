/*
 * Holds one page of users in either of two JSON shapes, "user_infos" with "page_info" or "users"
 * with "page"; Gson fills whichever pair the answer holds and leaves the other pair null, so
 * readers must know which one their request returns.
 */
package com.bridazo.afterwork.network.model.users.response;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.PageInfo;
import com.bridazo.afterwork.network.model.users.RelationTip;
import com.bridazo.afterwork.network.model.users.UserRef;

import java.util.ArrayList;

/**
 * A page of users; the join list sends its users as briefs under "users" and "page".
 */
public class UserListResponse {

    @SerializedName("user_infos")
    public ArrayList<UserRef> userInfos;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    /**
     * Null unless the answer sends "relation_tip".
     */
    @SerializedName("relation_tip")
    public RelationTip relationTip;

    @SerializedName("users")
    public ArrayList<UserBrief> users;

    @SerializedName("page")
    public PageInfo page;

    /**
     * Binds ApiResponse to this class, so the type argument stays readable at runtime.
     */
    public static class UserListType extends ApiResponse<UserListResponse> {
    }
}
