/*
 * Fills one feed timeline row from a FeedInfo. newViewHolder looks up the row's child views once
 * and caches them in a ViewHolder, and bindView then writes an item into that holder. bindView
 * sets the author block, time and text, then uses the feed type to choose which of the single
 * image, image grid or activity card is visible. Holders are reused across rows, so each branch
 * sets every visibility and author field it touches, and a recycled row keeps nothing from its
 * previous item.
 */
package com.bridazo.afterwork.module.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.imageloader.widget.BasicLazyLoadImageView;
import com.bridazo.afterwork.module.activity.ActivityDetailActivity;
import com.bridazo.afterwork.module.common.ImagePreviewActivity;
import com.bridazo.afterwork.network.model.feeds.FeedInfo;
import com.bridazo.afterwork.network.model.feeds.Picture;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.widget.MultiImageView;
import com.bridazo.afterwork.widget.TrendsImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

class TimelineItemViewBindHelper {

    /**
     * Call once per inflated row. The casts assume the layout holds these ids with these widget
     * types. Caching them spares a findViewById lookup on every bind.
     */
    public static ViewHolder newViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) view.findViewById(R.id.text_display_name);
        holder.company = (TextView) view.findViewById(R.id.text_company);
        holder.time = (TextView) view.findViewById(R.id.text_time);
        holder.content = (TextView) view.findViewById(R.id.text_content);
        holder.portrait = (BasicLazyLoadImageView) view.findViewById(R.id.image_portrait);
        holder.activityRoot = view.findViewById(R.id.root_active);
        holder.activityTitle = (TextView) view.findViewById(R.id.text_activity_title);
        holder.activityContent = (TextView) view.findViewById(R.id.text_activity_content);
        holder.imageContent = (TrendsImageView) view.findViewById(R.id.image_content);
        holder.multiImageView = (MultiImageView) view.findViewById(R.id.multi_imageview);
        return holder;
    }

    /**
     * Needs a holder from newViewHolder. When the item is not anonymous, user and textBody must be
     * set. The click listeners capture this feedInfo, which is why the parameter is final.
     */
    public static void bindView(final FeedInfo feedInfo, ViewHolder holder) {
        if (!feedInfo.isAnonymous) {
            holder.name.setText(feedInfo.user.nickName);
            holder.company.setText(feedInfo.user.lastCompanyName);
            // The avatar path is relative, so the server host is prepended to it before loading.
            holder.portrait.requestDisplayURL("http://www.host.example" + feedInfo.user.avatar.normalUrl);
        } else {
            holder.name.setText(R.string.anonymous);
            // Company is cleared so that a recycled row does not keep showing the previous
            // author's company.
            holder.company.setText("");
            holder.portrait.setImageResource(R.mipmap.default_anonymous);
        }

        holder.time.setText(AppUtils.getDisplayTime(feedInfo.createdAt));
        holder.content.setText(feedInfo.textBody.content);

        // Only types 1 and 4 show pictures or an activity; any other type hides both.
        switch ((int) feedInfo.feedType) {
            case 1:
                holder.activityRoot.setVisibility(View.GONE);

                if (feedInfo.picBody == null) {
                    holder.imageContent.setVisibility(View.GONE);
                    holder.multiImageView.setVisibility(View.GONE);
                } else {
                    // picCount chooses the layout. With 0, both image views are hidden. With 1,
                    // the single sized image is used. With 2 or more, for example 3, the whole
                    // pics array goes to the grid.
                    if (feedInfo.picBody.picCount == 0) {
                        holder.imageContent.setVisibility(View.GONE);
                        holder.multiImageView.setVisibility(View.GONE);
                    } else if (feedInfo.picBody.picCount == 1) {
                        holder.imageContent.setVisibility(View.VISIBLE);
                        holder.imageContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), ImagePreviewActivity.class);
                                // The preview screen takes a list even for one picture, so a
                                // one-element ArrayList is built as the extra.
                                ArrayList<Picture> urls = new ArrayList<>();
                                urls.add(feedInfo.picBody.pics[0]);
                                intent.putExtra("param_image_urls", urls);
                                v.getContext().startActivity(intent);
                            }
                        });
                        holder.multiImageView.setVisibility(View.GONE);
                        // The single image is sized from the picture's own width and height,
                        // narrowed to int, before its URL is requested.
                        holder.imageContent.setSize((int) feedInfo.picBody.pics[0].width,
                                (int) feedInfo.picBody.pics[0].height);
                        // The picture is addressed by appending its picKey to the image host.
                        holder.imageContent.requestDisplayURL("http://cdn.host.example//" + feedInfo.picBody.pics[0].picKey);
                    } else {
                        holder.imageContent.setVisibility(View.GONE);
                        holder.multiImageView.setVisibility(View.VISIBLE);
                        holder.multiImageView.setImages(feedInfo.picBody.pics);
                    }
                }
                break;
            case 4:
                holder.imageContent.setVisibility(View.GONE);
                holder.multiImageView.setVisibility(View.GONE);
                holder.activityRoot.setVisibility(View.VISIBLE);
                holder.activityRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(v.getContext(), ActivityDetailActivity.class);
                        // The detail screen receives the active object itself under the "data"
                        // key.
                        intent.putExtra("data", feedInfo.activeBody.active);
                        ((Activity) v.getContext()).startActivity(intent);
                    }
                });

                holder.activityTitle.setText(feedInfo.activeBody.active.title);

                // startAt is parsed to epoch milliseconds and loaded into a Calendar.
                // SimpleDateFormat then prints only the year, month and day, with no time of day.
                // The card text becomes the place, a bar, then that date.
                long activeTime = AppUtils.parseDateTimeMillis(feedInfo.activeBody.active.startAt);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(activeTime);
                holder.activityContent.setText(feedInfo.activeBody.active.place + " | " + sdf.format(cal.getTime()));
                break;
            default:
                // Hiding all three views here keeps a recycled row from showing the pictures or
                // activity of an earlier item.
                holder.imageContent.setVisibility(View.GONE);
                holder.multiImageView.setVisibility(View.GONE);
                holder.activityRoot.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Holds the cached child views of one row. A field stays null if the layout lacks its id,
     * because findViewById returns null in that case.
     */
    static class ViewHolder {
        TextView name;
        TextView company;
        TextView time;
        TextView content;
        BasicLazyLoadImageView portrait;
        View activityRoot;
        TextView activityTitle;
        TextView activityContent;
        TrendsImageView imageContent;
        MultiImageView multiImageView;
    }
}
