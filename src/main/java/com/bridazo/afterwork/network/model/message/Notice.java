/*
 * Decodes one notice: its id, read flag, text and sub-text, the linked activity id and a category.
 * NoticeInfo's notices list holds these.
 */
package com.bridazo.afterwork.network.model.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A single notice item.
 */
public class Notice implements Serializable {

    @SerializedName("notice_id")
    public long noticeId;

    @SerializedName("read_flag")
    public int readFlag;

    @SerializedName("content")
    public String content;

    @SerializedName("sub_content")
    public String subContent;

    @SerializedName("active_id")
    public long activeId;

    @SerializedName("category")
    public int category;
}
