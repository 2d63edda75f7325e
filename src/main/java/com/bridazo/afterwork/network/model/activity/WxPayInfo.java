/*
 * Payment reply holding a trade number, a prepay id and a merchant id, all as strings.
 * WxPayResponse wraps it in the ApiResponse envelope for ApiClient.post.
 */
package com.bridazo.afterwork.network.model.activity;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.io.Serializable;

public class WxPayInfo implements Serializable {
    @SerializedName("trade_no")
    public String tradeNo;
    @SerializedName("prepay_id")
    public String prepayId;
    @SerializedName("mch_id")
    public String mchId;
    public static class WxPayResponse extends ApiResponse<WxPayInfo> {
    }

}
