/*
 * Decodes one position entry as an int id and a name.
 */
package com.bridazo.afterwork.network.model.cards.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PositionInfos implements Serializable {

    @SerializedName("position_id")
    public int position_id;

    @SerializedName("name")
    public String name;
}
