package com.bridazo.afterwork.network.model.activity.response;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;

/**
 * The options of the activity filter: a titled list of categories and one of fees.
 */
public class ActiveFilterItems {

    @SerializedName("category_items")
    public Items categoryItems;

    @SerializedName("fee_items")
    public Items feeItems;

    /**
     * Both lists share this shape, a heading and its option labels; items is null when the JSON
     * leaves it out.
     */
    public static class Items {
        public String title;
        public String[] items;
    }

    public static class Response extends ApiResponse<ActiveFilterItems> {
    }
}
