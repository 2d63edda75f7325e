/*
 * Decodes one page of colleagues: ColleaguesInfos entries under user_infos and paging under
 * page_info. ColleaguesBeanType binds it to ApiResponse.
 */
package com.bridazo.afterwork.network.model.cards.bean;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ColleaguesBean implements Serializable {
    @SerializedName("user_infos")
    public ArrayList<ColleaguesInfos> colleaguesInfos;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    public static class ColleaguesBeanType extends ApiResponse<ColleaguesBean> {

    }
}
