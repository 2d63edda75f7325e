/*
 * Decodes the trade number returned by a withdrawal. WithDrawInfoType wraps it in ApiResponse.
 */
package com.bridazo.afterwork.network.model.users;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.io.Serializable;

public class WithDrawInfo implements Serializable {

    @SerializedName("trade_no")
    public String tradeNo;

    public static class WithDrawInfoType extends ApiResponse<WithDrawInfo>{
    }
}
