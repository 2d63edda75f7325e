/*
 * Gson model for one activity's full detail: price and fee fields, schedule strings, participation
 * and payment flags, and nested Lecturer, Theme, Appraise and JoinUser data. @SerializedName maps
 * the server's snake_case keys onto camelCase fields. Keys missing from the JSON leave Java
 * defaults: 0, false or null. ActivityDetailResponse fixes ApiResponse's type argument to this
 * class, so Gson has a concrete type to read.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.util.ArrayList;

public class ActivityDetail {
    @SerializedName("active_fee")
    public float activeFee;
    @SerializedName("vip_price")
    public float vipPrice;
    @SerializedName("end_at")
    public String endAt;
    @SerializedName("request_ext_info")
    public String extInfo;
    @SerializedName("title")
    public String title;
    @SerializedName("banner")
    public String banner;
    @SerializedName("fee_type")
    public int feeType;
    @SerializedName("service_mode")
    public String serviceMode;
    /**
     * fee, tags and place carry no annotation, so Gson matches the JSON keys "fee", "tags" and
     * "place" by field name.
     */
    public int fee;
    @SerializedName("start_at")
    public String startAt;

    @SerializedName("join_count")
    public int joinCount;
    @SerializedName("join_count_limit")
    public int joinCountLimit;
    public String tags;
    @SerializedName("discount_rate")
    public String discountRate;
    @SerializedName("is_joined")
    public boolean isJoined;
    @SerializedName("is_rated")
    public boolean isRated;
    @SerializedName("lecturer")
    public Lecturer lecturer;
    @SerializedName("theme")
    public Theme theme;
    @SerializedName("join_users")
    public ArrayList<JoinUser> joinUsers;
    @SerializedName("is_1m_active")
    public boolean is1mActive;
    @SerializedName("appraise")
    public Appraise appraise;
    public String place;
    @SerializedName("location_name")
    public String locationName;

    /**
     * is_paid is read as a number into a long, not as a boolean like the other flags.
     */
    @SerializedName("is_paid")
    public long isPaid;
    @SerializedName("order_id")
    public long orderId;

    @SerializedName("wallet")
    public int wallet;

    @SerializedName("is_praised")
    public boolean isPraised;

    @SerializedName("enterprise_pay")
    public boolean enterprisePay;

    public static class ActivityDetailResponse extends ApiResponse<ActivityDetail> {
    }
}
