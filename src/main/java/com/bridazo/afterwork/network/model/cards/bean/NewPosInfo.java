/*
 * Decodes the id returned for a newly created position. NewPosInfoType wraps it in ApiResponse.
 */
package com.bridazo.afterwork.network.model.cards.bean;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

import java.io.Serializable;

public class NewPosInfo implements Serializable {
    @SerializedName("position_id")
    public int  positionId;

    public static class NewPosInfoType extends ApiResponse<NewPosInfo>{}
}
