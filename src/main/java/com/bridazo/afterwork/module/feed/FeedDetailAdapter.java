/*
 * Binds an array of feed comments to list rows that show the author's avatar, a name line, the
 * comment text and a display time. setFeedComments swaps the array and refreshes the list. getView
 * recycles each row through a ViewHolder kept in the view's tag, and sets every field again for
 * the row's comment, so a recycled row never keeps text or an image from its earlier comment.
 * Tapping an avatar opens UserInfoActivity for that comment's author.
 */
package com.bridazo.afterwork.module.feed;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.imageloader.widget.BasicLazyLoadImageView;
import com.bridazo.afterwork.network.model.feeds.FeedComment;
import com.bridazo.afterwork.network.model.users.User;
import com.bridazo.afterwork.utils.AppUtils;

class FeedDetailAdapter extends BaseAdapter {

    /**
     * Null until setFeedComments is called; while it is null, getCount reports zero rows.
     */
    FeedComment[] mFeedComments;

    @Override
    public int getCount() {
        return mFeedComments == null ? 0 : mFeedComments.length;
    }

    public void setFeedComments(FeedComment[] feedComments) {
        this.mFeedComments = feedComments;
        notifyDataSetChanged();
    }

    /**
     * Returns the comment at a row position straight from the array, so a position outside the
     * array throws.
     */
    public FeedComment getFeedComment(int position) {
        return mFeedComments[position];
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder {
        TextView time;
        TextView content;
        TextView displayName;
        BasicLazyLoadImageView portrait;
    }

    static final int SOURCE_COLOR = 0xFF4DC2BF;
    static final int TARGET_COLOR = 0xFFFF8000;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A fresh row is inflated and its child views are looked up once; a recycled row reuses
        // the holder saved in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_feed_comment, parent, false);
            holder.portrait = (BasicLazyLoadImageView) convertView.findViewById(R.id.image_comment_portrait);
            holder.displayName = (TextView) convertView.findViewById(R.id.text_comment_display_name);
            holder.content = (TextView) convertView.findViewById(R.id.text_comment_content);
            holder.time = (TextView) convertView.findViewById(R.id.text_comment_time);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FeedComment comment = mFeedComments[position];
        // The avatar path from the comment is appended to the server host to form the image
        // address.
        holder.portrait.requestDisplayURL("http://www.app-server.example" + comment.user.avatar.normalUrl);
        holder.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = comment.user;
                Intent intent = new Intent(v.getContext(), UserInfoActivity.class);
                intent.putExtra(UserInfoActivity.PARAM_USER, user);
                v.getContext().startActivity(intent);
            }
        });
        // A comment without a target user id shows only the author's nickname. A reply reads
        // nickname, then the 'to' string, then the target's name, then the 'say' string.
        if (TextUtils.isEmpty(comment.targetUserId)) {
            holder.displayName.setText(comment.user.nickName);
        }
        else {
            SpannableStringBuilder builder = new SpannableStringBuilder(comment.user.nickName);
            builder.append(parent.getContext().getString(R.string.to))
                    .append(comment.targetUserName)
                    .append(parent.getContext().getString(R.string.say));
            builder.setSpan(new ForegroundColorSpan(SOURCE_COLOR), 0, comment.user.nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The target's colour span starts one character after the nickname, so it covers
            // exactly the target name only while R.string.to is one character long. For example,
            // nickname "Ann" and target "Bo" colour indices 0–3 and 4–6, with the end index
            // exclusive.
            builder.setSpan(new ForegroundColorSpan(TARGET_COLOR), comment.user.nickName.length() + 1, comment.user.nickName.length() + 1 + comment.targetUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.displayName.setText(builder);
        }
        holder.content.setText(comment.content);
        holder.time.setText(AppUtils.getDisplayTime(comment.createdAt));
        return convertView;
    }
}
