package com.bridazo.afterwork.network.model.message;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.PageInfo;
import com.bridazo.afterwork.network.model.users.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Two roles. The notices page read by the newer notice list: "notice_infos" of Notice items and
 * "page_info". And one item of the older notification list, which NoticeInfoData pages.
 */
public class NoticeInfo implements Serializable {

    @SerializedName("notice_infos")
    public ArrayList<Notice> notices;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    /**
     * Item kind: 1 feed comment, 3 career card, 4 activity comment, 6 user.
     */
    public long type;

    public User user;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("text_body")
    public TextBody textBody;

    @SerializedName("feed_body")
    public FeedBody feedBody;

    @SerializedName("active_body")
    public ActiveBody activeBody;

    @SerializedName("card_body")
    public CardBody cardBody;

    public static class TextBody implements Serializable {
        public String content;

        @SerializedName("sub_content")
        public String subContent;
    }

    public static class FeedBody implements Serializable {
        @SerializedName("feed_id")
        public long feedId;

        @SerializedName("feed_desc")
        public String feedDesc;
    }

    public static class ActiveBody implements Serializable {
        @SerializedName("active_id")
        public String activeId;

        @SerializedName("active_desc")
        public String activeDesc;
    }

    public static class CardBody implements Serializable {
        @SerializedName("card_id")
        public long cardId;
    }

    public static class NoticeInfoType extends ApiResponse<NoticeInfo> {
    }

    /**
     * One page of the older notification list.
     */
    public static class NoticeInfoData {

        @SerializedName("notice_infos")
        public NoticeInfo[] noticeInfos;

        @SerializedName("page_info")
        public PageInfo pageInfo;

        public static class Response extends ApiResponse<NoticeInfoData> {
        }
    }
}
