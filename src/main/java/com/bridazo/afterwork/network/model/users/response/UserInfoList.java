package com.bridazo.afterwork.network.model.users.response;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.PageInfo;
import com.bridazo.afterwork.network.model.users.UserRef;

/**
 * A page of users as the older screens read it: the same JSON as UserListResponse, held in an
 * array.
 */
public class UserInfoList {

    /**
     * An array where UserListResponse holds a list; both bind the same user_infos and page_info
     * keys.
     */
    @SerializedName("user_infos")
    public UserRef[] userInfos;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    public static class Response extends ApiResponse<UserInfoList> {
    }
}
