/*
 * Model for one order: what was bought, its fee and state, optional activity details in activeBody
 * and the buyer in the nested User. OrdersResponse wraps one order for ApiClient.post.
 */
package com.bridazo.afterwork.network.model.activity;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.Avatar;

import java.io.Serializable;

public class OrdersInfo implements Serializable {
    @SerializedName("order_id")
    public long orderId;
    @SerializedName("item_id")
    public int itemId;
    @SerializedName("item_type")
    public int itemType; //购买项目分类
    @SerializedName("fee")
    public float fee;
    @SerializedName("state")
    public int state; //订单状态
    @SerializedName("created_at")
    public String createdAt;
    /**
     * Its active field is an ActivityInfo, so when parsed through ApiClient it uses
     * activityInfoAdapter, and a malformed activity becomes null without failing the order.
     */
    @SerializedName("active_body")
    public ActiveMainBody activeBody;
    @SerializedName("trade_no")
    public String tradeNo;
    @SerializedName("user")
    public User user;
    @SerializedName("finished_at")
    public String finishedAt;
    @SerializedName("is_enterprise_pay")
    public boolean supportEnterprisePay;
    @SerializedName("wallet")
    public float wallet;

    public static class OrdersResponse extends ApiResponse<OrdersInfo> {

    }

    public static class ActiveMainBody implements Serializable {
        @SerializedName("active")
        public ActivityInfo active;
        @SerializedName("join_mobile")
        public String joinMobile;
        @SerializedName("join_say")
        public String joinSay;
        @SerializedName("active_id")
        public long activeId;
    }

    /**
     * A smaller user shape than users.User, with the avatar held as an Avatar object instead of
     * URL fields.
     */
    public static class User implements Serializable {
        @SerializedName("user_id")
        public long userId;
        @SerializedName("real_name")
        public String realName;
        @SerializedName("avatar")
        public Avatar avatar;
    }
}
