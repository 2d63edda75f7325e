/*
 * Page cursor shared by the list responses, read from cur_page.
 */
package com.bridazo.afterwork.domain;

import com.google.gson.annotations.SerializedName;

public class PageInfo {
    @SerializedName("cur_page")
    public int curPage;
}
