/*
 * Builds one list of a single user's extra profile data, with feed posts first, then career cards,
 * then activities. Each section has its own backing list and its own row layout. setUserExtraInfo
 * replaces any section whose incoming array is non-null and then refreshes the list.
 * getItemViewType and getView turn a global position into a section and an index within that
 * section. Feed rows share click listeners that read the bound FeedInfo or User from the clicked
 * view's tag, and a successful praise changes that FeedInfo in place before redrawing.
 */
package com.bridazo.afterwork.module.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.library.imageloader.widget.BasicLazyLoadImageView;
import com.bridazo.afterwork.module.user.FeedOtherPublishedActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.network.model.cards.CardInfo;
import com.bridazo.afterwork.network.model.feeds.FeedInfo;
import com.bridazo.afterwork.network.model.feeds.PraiseResult;
import com.bridazo.afterwork.network.model.feeds.UserExtraInfo;
import com.bridazo.afterwork.network.model.users.User;
import com.bridazo.afterwork.utils.L;
import com.bridazo.afterwork.utils.ShareUtils;
import com.bridazo.afterwork.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Positions are laid out as feeds, then cards, then activities; with 2 feeds, 1 card and 3
 * activities, positions 0–1 are feeds, 2 is the card and 3–5 are activities.
 */
public class UserInfoAdapter extends BaseAdapter {
    /**
     * The three type values are returned by getItemViewType and must stay within 0 to
     * getViewTypeCount() - 1, which is why they run 0, 1, 2.
     */
    static final int TYPE_FEED = 0;
    static final int TYPE_CARD = 1;
    static final int TYPE_ACTIVITY = 2;

    /**
     * HOST and the feed id, converted to a string, are both passed to ShareUtils.share, and TITLE
     * is the shared title text.
     */
    String HOST = "http://www.app.example/feeds/s?";
    String TITLE = "分享一条动态给你";

    /**
     * Reads the FeedInfo that getFeedView stored in the share view's tag; the view's context is
     * cast to Activity, so the list must be shown inside an Activity.
     */
    View.OnClickListener mOnShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FeedInfo feedInfo = (FeedInfo) view.getTag();
            ShareUtils.share((Activity) view.getContext(), ShareUtils.getInstance(), TITLE, feedInfo.textBody.content, "logo", HOST, String.valueOf(feedInfo.feedId));
        }
    };
    /**
     * An already praised feed is not praised again: clicking opens its detail screen instead.
     * Otherwise a background praise request runs through LoadingTask, which needs the context to
     * be a BaseActivity for its fragment manager.
     */
    View.OnClickListener mOnLikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final FeedInfo feedInfo = (FeedInfo) view.getTag();
            if (feedInfo.isPraised) {
                Intent intent = new Intent(view.getContext(), FeedDetailActivity.class);
                intent.putExtra(FeedDetailActivity.PARAM_FEED_ID, feedInfo.feedId);
                view.getContext().startActivity(intent);
            } else {
                new LoadingTask<Void, Void, PraiseResult.Response>(((BaseActivity) view.getContext()).getSupportFragmentManager()) {
                    @Override
                    protected PraiseResult.Response doInBackground(Void... voids) {
                        return NetApi.doFeedsPraise(feedInfo.feedId, true);
                    }

                    @Override
                    protected void onPostExecute(PraiseResult.Response response) {
                        super.onPostExecute(response);
                        // The logged value is true when the response is null, not the response
                        // content.
                        L.d("response is:" + (response == null));
                        // Only a non-null response that reports isOK changes state. A null
                        // response or a not-OK response both show the failure dialog and leave the
                        // feed untouched.
                        if (response != null && response.isOK()) {
                            // The tag holds the same FeedInfo object as mFeedInfos, so changing it
                            // and calling notifyDataSetChanged redraws that row with the filled
                            // like icon and the server's praise count.
                            feedInfo.isPraised = true;
                            feedInfo.praiseCount = response.data.praiseCount;
                            notifyDataSetChanged();
                            ResultDialog.showResultDialog(view.getContext(),
                                    view.getContext().getString(R.string.do_praise_success),
                                    true, false);
                        } else {
                            ResultDialog.showResultDialog(view.getContext(),
                                    view.getContext().getString(R.string.do_praise_failed),
                                    false, false);
                        }
                    }
                }.execute();
            }
        }
    };
    /**
     * Always opens the detail screen for the tagged feed, whatever its praise state.
     */
    View.OnClickListener mCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final FeedInfo feedInfo = (FeedInfo) view.getTag();
            Intent intent = new Intent(view.getContext(), FeedDetailActivity.class);
            intent.putExtra(FeedDetailActivity.PARAM_FEED_ID, feedInfo.feedId);
            view.getContext().startActivity(intent);
        }
    };
    /**
     * The tag holds the feed's User, set in getFeedView, and it is passed whole as an intent
     * extra.
     */
    View.OnClickListener mOnPortraitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final User user = (User) view.getTag();
            Intent intent = new Intent(view.getContext(), UserInfoActivity.class);
            intent.putExtra(UserInfoActivity.PARAM_USER, user);
            view.getContext().startActivity(intent);
        }
    };
    /**
     * These lists are public and mutable, and getCount and the type mapping read their sizes on
     * every call. Any change made outside setUserExtraInfo must be followed by
     * notifyDataSetChanged.
     */
    public ArrayList<UserExtraInfo.CardInfoBox> mCardInfos = new ArrayList<>();
    public ArrayList<UserExtraInfo.FeedInfoBox> mFeedInfos = new ArrayList<>();
    public ArrayList<UserExtraInfo.ActivityInfoBox> mActivityInfos = new ArrayList<>();

    /**
     * A null array keeps that section's previous rows rather than clearing them, while an empty
     * array does clear them. userExtraInfo itself must not be null.
     */
    public void setUserExtraInfo(UserExtraInfo userExtraInfo) {
        if (userExtraInfo.feedInfos != null) {
            mFeedInfos.clear();
            mFeedInfos.addAll(Arrays.asList(userExtraInfo.feedInfos));
        }
        if (userExtraInfo.cardInfos != null) {
            mCardInfos.clear();
            mCardInfos.addAll(Arrays.asList(userExtraInfo.cardInfos));
        }
        if (userExtraInfo.activeInfos != null) {
            mActivityInfos.clear();
            mActivityInfos.addAll(Arrays.asList(userExtraInfo.activeInfos));
        }
        // A single notify after all three sections are updated, so the list redraws once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mFeedInfos.size()) {
            return TYPE_FEED;
        } else if (position >= mFeedInfos.size() && position < mFeedInfos.size() + mCardInfos.size()) {
            return TYPE_CARD;
        } else {
            // Every position past the feeds and cards lands here, including out-of-range ones, so
            // getView relies on callers staying below getCount.
            return TYPE_ACTIVITY;
        }
    }

    @Override
    public int getViewTypeCount() {
        // This count must match the three type values so the list keeps a separate recycle pool
        // per type. That way each builder only receives a convertView whose tag holds its own
        // holder class.
        return 3;
    }

    @Override
    public int getCount() {
        return mCardInfos.size() + mFeedInfos.size() + mActivityInfos.size();
    }

    /**
     * Every row returns null here and 0 from getItemId, so list item lookups yield no data; all
     * binding reads the section lists directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The position is both feed-relative and global, because feeds come first.
     */
    View getFeedView(int position, View convertView, ViewGroup parent) {
        final TimelineItemViewBindHelper.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lastest_feeds, parent, false);
            viewHolder = TimelineItemViewBindHelper.newViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TimelineItemViewBindHelper.ViewHolder) convertView.getTag();
        }
        // The header is looked up on every bind rather than cached in the view holder.
        View header = convertView.findViewById(R.id.activity_header);
        final FeedInfo feedInfo = mFeedInfos.get(position).feedInfo;
        // Only the first feed row shows the section header, and the other rows hide it because a
        // recycled row may have shown it. Clicking the header opens the published list for the
        // first feed's author id.
        if (position == 0) {
            header.setVisibility(View.VISIBLE);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), FeedOtherPublishedActivity.class);
                    intent.putExtra(FeedOtherPublishedActivity.PARAM_USER_ID, feedInfo.user.userId);
                    view.getContext().startActivity(intent);
                }
            });
        } else {
            header.setVisibility(View.GONE);
        }
        // The helper fills the shared timeline content, and the lines below then set this
        // adapter's own listeners, counts and tags.
        TimelineItemViewBindHelper.bindView(feedInfo, viewHolder);
        viewHolder.portrait.setTag(feedInfo.user);
        viewHolder.portrait.setOnClickListener(mOnPortraitClickListener);
        TextView likeCountText = (TextView) convertView.findViewById(R.id.text_like_count);
        TextView commentCountText = (TextView) convertView.findViewById(R.id.text_comment_count);
        likeCountText.setText(String.valueOf(feedInfo.praiseCount));
        // Both branches set an icon because a recycled row may still show the previous feed's
        // icon.
        if (feedInfo.isPraised) {
            likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_action_like_a, 0, 0, 0);
        } else {
            likeCountText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_action_like, 0, 0, 0);
        }
        View likeRoot = convertView.findViewById(R.id.root_like_count);
        // Tags are set again on every bind, so the shared listeners always read the feed now shown
        // in the row.
        likeRoot.setTag(feedInfo);
        likeRoot.setOnClickListener(mOnLikeClickListener);
        final View commentRoot = convertView.findViewById(R.id.root_comment_count);
        commentRoot.setTag(feedInfo);
        commentRoot.setOnClickListener(mCommentClickListener);
        commentCountText.setText(String.valueOf(feedInfo.commentCount));
        commentCountText.setTag(feedInfo);

        final View shareRoot = convertView.findViewById(R.id.root_share);
        shareRoot.setTag(feedInfo);
        shareRoot.setOnClickListener(mOnShareClickListener);

        return convertView;
    }

    static class CardViewHolder {
        BasicLazyLoadImageView portrait;
        TextView company;
        TextView position;
        TextView time;
    }

    /**
     * The position is relative to the cards section (global minus the feed count), so the first
     * card gets the header.
     */
    View getCardView(int position, View convertView, ViewGroup viewGroup) {
        final CardViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_latest_career_exp, viewGroup, false);
            viewHolder = new CardViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.portrait = (BasicLazyLoadImageView) convertView.findViewById(R.id.image_portrait);
            viewHolder.position = (TextView) convertView.findViewById(R.id.text_position);
            viewHolder.company = (TextView) convertView.findViewById(R.id.text_company);
            viewHolder.time = (TextView) convertView.findViewById(R.id.text_time);
        } else {
            viewHolder = (CardViewHolder) convertView.getTag();
        }
        View header = convertView.findViewById(R.id.career_exp_header);
        final CardInfo cardInfo = mCardInfos.get(position).cardInfo;
        if (position == 0) {
            header.setVisibility(View.VISIBLE);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            header.setVisibility(View.GONE);
        }
        // The avatar path is appended to a fixed host prefix, so cardInfo.user and its avatar must
        // not be null.
        viewHolder.portrait.requestDisplayURL("http://www.app.example" + cardInfo.user.avatar.normalUrl);
        viewHolder.company.setText(cardInfo.companyName);
        viewHolder.position.setText(cardInfo.positionName);
        // With no start date the row shows a not-set placeholder. With a start but no end it shows
        // the start date and a until-now marker. With both it shows start to end, each formatted
        // by AppUtils.formatYearMonth.
        if (cardInfo.fromDate == null) {
            viewHolder.time.setText("未设置");
        } else {
            if (cardInfo.toDate == null) {
                viewHolder.time.setText(String.format("%s - %s", AppUtils.formatYearMonth(cardInfo.fromDate), "至今"));
            } else {
                viewHolder.time.setText(String.format("%s - %s", AppUtils.formatYearMonth(cardInfo.fromDate), AppUtils.formatYearMonth(cardInfo.toDate)));
            }
        }
        return convertView;
    }

    static class ActivityViewHolder {
        BasicLazyLoadImageView portrait;
        BasicLazyLoadImageView content;
        TextView detail;
        TextView likeCount;
        TextView peopleCount;
        TextView title;
    }


    /**
     * The position is relative to the activities section; with 2 feeds and 1 card, global position
     * 3 arrives here as 0.
     */
    View getActivityView(int position, View convertView, ViewGroup parent) {
        final ActivityViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_latest_activity, parent, false);
            viewHolder = new ActivityViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.content = (BasicLazyLoadImageView) convertView.findViewById(R.id.image_content);
            viewHolder.peopleCount = (TextView) convertView.findViewById(R.id.text_people_count);
            viewHolder.likeCount = (TextView) convertView.findViewById(R.id.text_like_count);
            viewHolder.title = (TextView) convertView.findViewById(R.id.text_activity_title);
            viewHolder.detail = (TextView) convertView.findViewById(R.id.text_activity_info);
            viewHolder.portrait = (BasicLazyLoadImageView) convertView.findViewById(R.id.image_portrait);
        } else {
            viewHolder = (ActivityViewHolder) convertView.getTag();
        }
        View header = convertView.findViewById(R.id.activity_header);
        final ActivityInfo activityInfo = mActivityInfos.get(position).activityInfo;
        if (position == 0) {
            header.setVisibility(View.VISIBLE);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            header.setVisibility(View.GONE);
        }
        // Both the author avatar and the banner paths are appended to the same host prefix, so
        // user, avatar and banner must not be null.
        viewHolder.portrait.requestDisplayURL("http://www.app.example" + activityInfo.user.avatar.normalUrl);
        viewHolder.content.requestDisplayURL("http://www.app.example" + activityInfo.banner.normalUrl);
        viewHolder.peopleCount.setText(String.valueOf(activityInfo.joinCount));
        viewHolder.likeCount.setText(String.valueOf(activityInfo.praiseCount));
        viewHolder.title.setText(activityInfo.title);
        {
            Calendar calendar = Calendar.getInstance();
            // startAt goes through AppUtils.parseDateTimeMillis before being used as epoch milliseconds.
            // The date is shown as month and day only.
            calendar.setTimeInMillis(AppUtils.parseDateTimeMillis(activityInfo.startAt));
            // Both Calendar.getInstance and this formatter use the device's default time zone, so
            // the shown day follows local time.
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            String txt = sdf.format(calendar.getTime());
            // The date comes first, then the location name; a null or empty locationName falls
            // back to place, giving text such as the date, a bar, then the place.
            viewHolder.detail.setText(String.format("%s | %s", txt,
                    (activityInfo.locationName != null && !activityInfo.locationName.equals("")) ? activityInfo.locationName : activityInfo.place));

        }


        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The switch hands each builder an index within its own section, so each builder uses
        // position 0 to decide whether to show its section header.
        final int type = getItemViewType(position);
        switch (type) {
            case TYPE_FEED:
                convertView = getFeedView(position, convertView, viewGroup);
                break;
            case TYPE_CARD:
                // Subtracts the feeds that come before the cards; with 2 feeds, global position 2
                // becomes card 0.
                convertView = getCardView(position - mFeedInfos.size(), convertView, viewGroup);
                break;
            case TYPE_ACTIVITY:
                // Subtracts both earlier sections; with 2 feeds and 1 card, global position 5
                // becomes activity 2.
                convertView = getActivityView(position - mFeedInfos.size() - mCardInfos.size(), convertView, viewGroup);
                break;
        }
        return convertView;
    }
}
