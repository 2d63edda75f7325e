/*
 * Decodes one page of company search results: CompanyInfos under company_infos and paging under
 * page_info. CompanyBeanType wraps it in ApiResponse.
 */
package com.bridazo.afterwork.network.model.cards.bean;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyBean implements Serializable{

    @SerializedName("company_infos")
    public ArrayList<CompanyInfos> company_infos;

    @SerializedName("page_info")
    public PageInfo page_info;

    public static class CompanyBeanType extends ApiResponse<CompanyBean> {

    }
}
