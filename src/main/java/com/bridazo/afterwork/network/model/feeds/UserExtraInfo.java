package com.bridazo.afterwork.network.model.feeds;

import com.google.gson.annotations.SerializedName;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.network.model.cards.CardInfo;

/**
 * What a user's page lists besides the profile: their feeds, career cards and activities. A
 * section is null when the server leaves it out.
 */
public class UserExtraInfo {

    @SerializedName("feed_infos")
    public FeedInfoBox[] feedInfos;

    @SerializedName("card_infos")
    public CardInfoBox[] cardInfos;

    @SerializedName("active_infos")
    public ActivityInfoBox[] activeInfos;

    /**
     * Each entry wraps one item under its own key, as the JSON does; the inner field can be null
     * even when the entry exists.
     */
    public static class FeedInfoBox {
        @SerializedName("feed_info")
        public FeedInfo feedInfo;
    }

    public static class CardInfoBox {
        @SerializedName("card_info")
        public CardInfo cardInfo;
    }

    public static class ActivityInfoBox {
        /**
         * The Java name is activityInfo but the JSON key is active_info; the annotation, not the
         * name, binds it.
         */
        @SerializedName("active_info")
        public ActivityInfo activityInfo;
    }

    public static class Response extends ApiResponse<UserExtraInfo> {
    }
}
