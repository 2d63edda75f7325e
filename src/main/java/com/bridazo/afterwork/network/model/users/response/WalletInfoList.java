/*
 * Carries one page of wallet history entries and its paging state, both read by Gson.
 */
package com.bridazo.afterwork.network.model.users.response;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.PageInfo;
import com.bridazo.afterwork.network.model.users.HisInfo;

import java.util.ArrayList;

/**
 * A page of the wallet's history.
 */
public class WalletInfoList {

    /**
     * Null, not empty, when the answer has no "his_infos" key.
     */
    @SerializedName("his_infos")
    public ArrayList<HisInfo> hisInfos;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    /**
     * Binds ApiResponse to this class, so the type argument stays readable at runtime.
     */
    public static class WalletInfoListType extends ApiResponse<WalletInfoList> {
    }
}
