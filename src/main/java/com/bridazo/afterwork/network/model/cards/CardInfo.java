/*
 * Career-card payload: the card's company, position, date range, verification state and target
 * user, plus free-text answers. Response wraps one card in ApiResponse for Gson.
 */
package com.bridazo.afterwork.network.model.cards;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.users.User;

import java.io.Serializable;

public class CardInfo implements Serializable {

    @SerializedName("card_id")
    public long cardId;

    @SerializedName("company_id")
    public long companyId;

    @SerializedName("company_name")
    public String companyName;


    /**
     * Both dates stay as the raw strings the server sends; nothing here parses them.
     */
    @SerializedName("from_date")
    public String fromDate;

    @SerializedName("to_date")
    public String toDate;

    @SerializedName("position_id")
    public long positionId;

    @SerializedName("position_name")
    public String positionName;

    @SerializedName("target_user_id")
    public long targetUserId;

    @SerializedName("user_avatar")
    public String userAvatar;

    @SerializedName("is_verified")
    public long isVerified;

    @SerializedName("verify_count")
    public long verifyCount;

    public User user;

    @SerializedName("created_at")
    public String createdAt;

    public String say;

    public String impress;

    public String reason;

    public String plan;

    public static class Response extends ApiResponse<CardInfo> {
    }
}
