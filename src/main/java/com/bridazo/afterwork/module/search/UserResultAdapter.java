/*
 * Supplies rows for the user search list. It holds an ArrayList of UserRef results, which
 * addUserInfo replaces or extends and clearData empties, each followed by a change notification to
 * the list. Each row shows the user's avatar, a "nickname|position" line and the last company
 * name.
 */
package com.bridazo.afterwork.module.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.imageloader.widget.BasicLazyLoadImageView;
import com.bridazo.afterwork.network.model.users.UserRef;

import java.util.ArrayList;
import java.util.Arrays;

public class UserResultAdapter extends BaseAdapter {

    ArrayList<UserRef> userInfoLists = new ArrayList<>();

    /**
     * A null array is ignored entirely, with no clear and no notify, so earlier rows stay. With
     * clear true the new array replaces the list; with false it is appended.
     */
    public void addUserInfo(UserRef[] userInfo, boolean clear) {
        if (userInfo == null) {
            return;
        }
        if(clear){
            userInfoLists.clear();
        }
        userInfoLists.addAll(Arrays.asList(userInfo));
        notifyDataSetChanged();
    }

    public void clearData() {
        userInfoLists.clear();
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when there is no recycled view to reuse; recycled rows just have
        // their fields overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user, parent, false);
        }

        BasicLazyLoadImageView portrait = (BasicLazyLoadImageView) convertView.findViewById(R.id.image_portrait);
        TextView name = (TextView) convertView.findViewById(R.id.text_position);
        UserRef userInfo = userInfoLists.get(position);
        // The avatar's normalUrl is appended to a fixed host prefix, so it must be a path relative
        // to that host.
        portrait.requestDisplayURL("http://www.app-host.example" + userInfo.user.avatar.normalUrl);
        // Joins nickname and position with a bar, so nickName "A" and lastPositionName "B" show as
        // "A|B".
        name.setText(String.format("%s|%s", userInfo.user.nickName, userInfo.user.lastPositionName));
        TextView company = (TextView) convertView.findViewById(R.id.text_company);
        company.setText(userInfo.user.lastCompanyName);
        return convertView;
    }
}
