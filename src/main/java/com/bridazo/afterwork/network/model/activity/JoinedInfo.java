/*
 * Reply about joining an activity: the join count, the trade number and whether the user is
 * joined, wrapped by JoinedResponse.
 */
package com.bridazo.afterwork.network.model.activity;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class JoinedInfo implements Serializable {

    @SerializedName("join_count")
    public int joinCount;
    @SerializedName("trade_no")
    public String tradeNo;
    @SerializedName("is_joined")
    public boolean isJoined;
    /**
     * Typed as Object, so Gson fills the elements with generic maps and lists rather than model
     * objects.
     */
    @SerializedName("join_users")
    public ArrayList<Object> joinUsers;

    public static class JoinedResponse extends ApiResponse<JoinedInfo> {
    }
}
