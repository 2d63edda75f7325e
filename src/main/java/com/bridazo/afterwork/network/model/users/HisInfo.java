/*
 * Decodes one wallet history entry: its description, action code, change, state, fee before and
 * after, time and trade number. The amounts are floats.
 */
package com.bridazo.afterwork.network.model.users;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HisInfo implements Serializable {

    @SerializedName("desc")
    public String desc;

    @SerializedName("action")
    public int action;

    @SerializedName("change")
    public float change;

    @SerializedName("state")
    public String state;

    @SerializedName("last_fee")
    public float lastFee;

    @SerializedName("current_fee")
    public float currentFee;

    @SerializedName("time")
    public String time;

    @SerializedName("trade_no")
    public String tradeNo;
}
