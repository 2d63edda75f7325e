/*
 * Turns activity comments into list rows that show the commenter's avatar, a colored name line,
 * the comment text and a display time. Callers either replace the whole list or append one
 * comment, and each change calls notifyDataSetChanged. getView reuses rows through a ViewHolder
 * kept in each row's tag.
 */
package com.bridazo.afterwork.module.activity;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.imageloader.widget.BasicLazyLoadImageView;
import com.bridazo.afterwork.module.feed.UserInfoActivity;
import com.bridazo.afterwork.network.model.activity.ActivityCommentInfo;
import com.bridazo.afterwork.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityCommentAdapter extends BaseAdapter {
    /**
     * ARGB tints: the first colors the commenter's nickname and the second colors the replied-to
     * user's name in the name line.
     */
    static final int SOURCE_COLOR = 0xff4dc2bf;
    static final int TARGET_COLOR = 0xffff8000;

    private ArrayList<ActivityCommentInfo> mCommentInfos = new ArrayList<>();

    @Override
    public int getCount() {
        return mCommentInfos.size();
    }

    /**
     * Appends one comment. A null argument is ignored and triggers no refresh.
     */
    public void addActivityCommentInfos(ActivityCommentInfo commentInfos) {
        if (commentInfos != null) {
            mCommentInfos.addAll(Arrays.asList(commentInfos));
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces all rows. A null array leaves the current rows in place instead of clearing them.
     */
    public void setActivityCommentInfos(ActivityCommentInfo[] commentInfos) {
        if (commentInfos != null) {
            mCommentInfos.clear();
            mCommentInfos.addAll(Arrays.asList(commentInfos));
            notifyDataSetChanged();
        }
    }

    @Override
    public ActivityCommentInfo getItem(int position) {
        return mCommentInfos.get(position);
    }

    /**
     * Every row reports id 0, so click handlers must find rows by position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // When there is no recycled row, a new one is inflated and its child views are looked up
        // once and cached in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity_comment, parent, false);
            convertView.setTag(holder);

            holder.portrait = (BasicLazyLoadImageView) convertView.findViewById(R.id.image_portrait);
            holder.name = (TextView) convertView.findViewById(R.id.text_name);
            holder.content = (TextView) convertView.findViewById(R.id.text_comment_content);
            holder.time = (TextView) convertView.findViewById(R.id.text_time);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ActivityCommentInfo commentInfo = mCommentInfos.get(position);
        // The listener is set on every bind, so a recycled row opens the profile of the comment it
        // now shows.
        holder.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), UserInfoActivity.class);
                intent.putExtra(UserInfoActivity.PARAM_USER, commentInfo.user);
                v.getContext().startActivity(intent);
            }
        });
        // The stored avatar path is relative and gets a fixed host prefix before it is loaded.
        holder.portrait.requestDisplayURL("http://www.server.example" + commentInfo.user.avatar.normalUrl);
        // A targetUserId of 0 means a plain comment. Otherwise the line reads: nickname, the to
        // string, the target name, then the say string.
        if (commentInfo.targetUserId == 0) {
            holder.name.setText(commentInfo.user.nickName);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(commentInfo.user.nickName);
            builder.append(parent.getContext().getString(R.string.to)).append(commentInfo.targetUserName).append(parent.getContext().getString(R.string.say));
            builder.setSpan(new ForegroundColorSpan(SOURCE_COLOR), 0, commentInfo.user.nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The first span covers the nickname. This span starts one character after the
            // nickname and runs for the target name's length, so nickname "Ann" and target "Bo"
            // give spans 0–3 and 4–6.
            builder.setSpan(new ForegroundColorSpan(TARGET_COLOR), commentInfo.user.nickName.length() + 1, commentInfo.user.nickName.length() + 1 + commentInfo.targetUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.name.setText(builder);
        }
        holder.content.setText(commentInfo.content);
        holder.time.setText(AppUtils.getDisplayTime(commentInfo.createdAt));

        return convertView;
    }

    static class ViewHolder {
        BasicLazyLoadImageView portrait;
        TextView name;
        TextView time;
        TextView content;
    }
}
