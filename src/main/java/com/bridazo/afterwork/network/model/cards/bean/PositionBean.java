/*
 * Decodes one page of positions: PositionInfos under position_infos and paging under page_info.
 * PositionBeanType binds it to ApiResponse.
 */
package com.bridazo.afterwork.network.model.cards.bean;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class PositionBean implements Serializable{
    @SerializedName("position_infos")
    public ArrayList<PositionInfos> position_Infos;

    @SerializedName("page_info")
    public PageInfo page_info;

    public static class PositionBeanType extends ApiResponse<PositionBean> {

    }
}
