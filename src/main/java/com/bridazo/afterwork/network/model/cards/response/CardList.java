/*
 * Decodes one page of career cards, with CardInfo items under card_infos and paging under
 * page_info. CardListType wraps it in ApiResponse.
 */
package com.bridazo.afterwork.network.model.cards.response;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.cards.CardInfo;
import com.bridazo.afterwork.network.model.feeds.PageInfo;

import java.util.ArrayList;

public class CardList {

    @SerializedName("card_infos")
    public ArrayList<CardInfo> cardInfos;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    public static class CardListType extends ApiResponse<CardList> {
    }
}
