/*
 * List adapter for user rows showing a portrait, the nickname and the last company name.
 * setupUserInfo fills it: it replaces the rows when clean is true, appends otherwise, and then
 * redraws the list.
 */
package com.bridazo.afterwork.module.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.imageloader.widget.BasicLazyLoadImageView;
import com.bridazo.afterwork.network.model.users.UserRef;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseAdapter {

    ArrayList<UserRef> userInfoLists = new ArrayList<>();

    public void setupUserInfo(List<UserRef> userInfos, boolean clean) {

        // A null list is ignored: the rows stay and no change is signalled.
        if (userInfos == null) {
            return;
        }

        if (clean) {
            userInfoLists.clear();
        }

        userInfoLists.addAll(userInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userInfoLists.size();
    }

    @Override
    public UserRef getItem(int position) {
        return userInfoLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled view is given; child views are looked up again on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_user_info, parent, false);
        }

        BasicLazyLoadImageView image = (BasicLazyLoadImageView) convertView.findViewById(R.id.image_portrait);
        TextView name = (TextView) convertView.findViewById(R.id.text_name);

        UserRef userInfo = userInfoLists.get(position);
        // The avatar path is relative and gets the image host in front of it.
        image.requestDisplayURL("http://www.app-host.example" + userInfo.user.avatar.normalUrl);
        TextView company = (TextView) convertView.findViewById(R.id.text_company);
        company.setText(userInfo.user.lastCompanyName);
        name.setText(userInfo.user.nickName);

        return convertView;
    }
}
