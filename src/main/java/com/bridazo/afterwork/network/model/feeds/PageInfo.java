/*
 * Decodes paging data shared by the list responses. curPage is read as a string, while the sizes
 * and page count are longs.
 */
package com.bridazo.afterwork.network.model.feeds;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageInfo implements Serializable {

    @SerializedName("cur_page")
    public String curPage;

    @SerializedName("per_page")
    public long perPage;

    @SerializedName("cur_size")
    public long curSize;

    @SerializedName("total_page")
    public long totalPage;
}
