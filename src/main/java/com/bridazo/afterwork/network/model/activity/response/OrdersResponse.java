/*
 * Decodes one page of orders: OrdersInfo items under order_infos plus paging data under page_info.
 * OrdersResponseType wraps it in ApiResponse so the payload type is fixed for parsing.
 */
package com.bridazo.afterwork.network.model.activity.response;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.OrdersInfo;
import com.bridazo.afterwork.network.model.feeds.PageInfo;

import java.util.ArrayList;

public class OrdersResponse {

    @SerializedName("order_infos")
    public ArrayList<OrdersInfo> ordersInfos;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    public static class OrdersResponseType extends ApiResponse<OrdersResponse> {
    }
}
