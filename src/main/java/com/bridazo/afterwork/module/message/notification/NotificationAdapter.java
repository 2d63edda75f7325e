/*
 * Binds a list of notices to rows showing the sender's avatar, name, time, a status line and one
 * of two content layouts. The fragment feeds it pages through setNoticeInfos, which either
 * replaces the list or appends to it. Each row's layout depends on the notice type, and tapping an
 * avatar opens that sender's profile through the owning fragment. Row views are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.bridazo.afterwork.module.message.notification;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.imageloader.widget.BasicLazyLoadImageView;
import com.bridazo.afterwork.module.feed.UserInfoActivity;
import com.bridazo.afterwork.network.model.message.NoticeInfo;
import com.bridazo.afterwork.utils.L;
import com.bridazo.afterwork.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    ArrayList<NoticeInfo> mNoticeInfos;
    /**
     * Used to reach the host activity and to start the profile screen when an avatar is tapped.
     */
    Fragment mFragment;

    public NotificationAdapter(Fragment fragment) {
        mFragment = fragment;
        mNoticeInfos = new ArrayList<>();
    }

    /**
     * clearOld true replaces the list, as on refresh, and false appends, as for the next page;
     * either way the list is redrawn. A null list throws from addAll.
     */
    public void setNoticeInfos(List<NoticeInfo> noticeInfos, boolean clearOld) {
        if (clearOld) {
            mNoticeInfos.clear();
        }
        mNoticeInfos.addAll(noticeInfos);
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return mNoticeInfos.size();
    }

    @Override
    public NoticeInfo getItem(int position) {
        return mNoticeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; a recycled row reuses its
        // holder, so every field must be set again below or the row would keep the previous
        // notice's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notice, parent, false);
            holder = new ViewHolder();
            holder.portrait = (BasicLazyLoadImageView) convertView.findViewById(R.id.image_portrait);
            holder.name = (TextView )convertView.findViewById(R.id.text_name);
            holder.status = (TextView) convertView.findViewById(R.id.text_status);
            holder.content = (TextView)convertView.findViewById(R.id.text_content);
            holder.rootContent = convertView.findViewById(R.id.root_content);
            holder.contentSingle = (TextView)convertView.findViewById(R.id.text_content_single);
            holder.time = (TextView) convertView.findViewById(R.id.text_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NoticeInfo noticeInfo = mNoticeInfos.get(position);
        holder.portrait.requestDisplayURL("http://www.service-host.example" + noticeInfo.user.avatar.normalUrl);
        // The listener is set on every bind so that a recycled row opens the profile for the
        // notice it now shows, not the one it showed before.
        holder.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mFragment.getActivity(), UserInfoActivity.class);
                intent.putExtra(UserInfoActivity.PARAM_USER, noticeInfo.user);
                mFragment.startActivity(intent);
            }
        });
        holder.name.setText(noticeInfo.user.nickName);
        holder.time.setText(AppUtils.getDisplayTime(noticeInfo.createdAt));
        holder.status.setText(noticeInfo.textBody.subContent);
        // Type 3 shows only the single-line content view. Other types show the content block,
        // filled from the feed description for type 1 and the activity description for type 4, and
        // left empty for any other type.
        if (noticeInfo.type == 3) {
            holder.contentSingle.setVisibility(View.VISIBLE);
            holder.rootContent.setVisibility(View.GONE);
            holder.contentSingle.setText(noticeInfo.textBody.content);
        } else {
            holder.contentSingle.setVisibility(View.GONE);
            holder.rootContent.setVisibility(View.VISIBLE);
            String content = null;
            if (noticeInfo.type == 1) {
                content = noticeInfo.feedBody.feedDesc;
            } else if (noticeInfo.type == 4) {
                content = noticeInfo.activeBody.activeDesc;
            } else if (noticeInfo.type == 6) {
                // Type 6 hides both content views, leaving only the avatar, name, time and status.
                holder.contentSingle.setVisibility(View.GONE);
                holder.rootContent.setVisibility(View.GONE);
            }
            // Types outside 1, 3, 4 and 6 are logged, but they are still drawn with the content
            // block and a null content.
            if (noticeInfo.type != 1 && noticeInfo.type != 3 && noticeInfo.type != 4 && noticeInfo.type != 6) {
                L.d("type:" + noticeInfo.type);
            }
            holder.content.setText(content);
        }
        return convertView;
    }

    static class ViewHolder {
        BasicLazyLoadImageView portrait;
        TextView name;
        TextView status;
        TextView content;
        TextView contentSingle;
        TextView time;
        View rootContent;
    }
}
