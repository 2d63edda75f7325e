package com.bridazo.afterwork.network.model.message;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of notices taken from "notice_infos".
 */
public class NoticeInfo implements Serializable {

    @SerializedName("notice_infos")
    public ArrayList<Notice> noticeEntity;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    public static class NoticeInfoType extends ApiResponse<NoticeInfo> {
    }
}
