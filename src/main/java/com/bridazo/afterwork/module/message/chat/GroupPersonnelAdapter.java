/*
 * Fills the group detail grid with one cell per member, showing the member's real name and avatar.
 * Items come from the ClickableListAdapter base, and each bind calls the base implementation
 * first. The avatar is loaded with Glide from a fixed host prefix plus the member's avatar path.
 * It is centre-cropped and passed through AvatarTransform, with the default portrait shown while
 * loading and on error.
 */
package com.bridazo.afterwork.module.message.chat;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.ClickableListAdapter;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.widget.AvatarTransform;

public class GroupPersonnelAdapter extends ClickableListAdapter<ActivityInfo.JoinUser,GroupPersonnelAdapter.GroupPersonnelHolder>{


    @Override
    public GroupPersonnelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group_personnel, parent, false);
        return new GroupPersonnelHolder(itemView);
    }



    @Override
    public int getItemViewType(int position) {
       // Only delegates to the base class, so every cell uses the same view type.
       return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(GroupPersonnelHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        // The holder is marked non-recyclable, so RecyclerView never reuses it for another
        // position.
        holder.setIsRecyclable(false);
        ActivityInfo.JoinUser userInfo=items.get(position);
        holder.nameView.setText(userInfo.realName);
        // The cast assumes the view's context is an Activity; the image load is skipped once that
        // activity is finishing.
        if (!((Activity) holder.avatarView.getContext()).isFinishing()) {
            Glide.with(holder.avatarView.getContext()).load("http://www.images.example" + userInfo.avatarNormalUrl).centerCrop()
                    .transform(new AvatarTransform(holder.avatarView.getContext())).placeholder(R.drawable.default_portrait)
                    .error(R.drawable.default_portrait).into(holder.avatarView);
        }
    }


    public static class GroupPersonnelHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView avatarView;

        public GroupPersonnelHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_name);
            avatarView = (ImageView) itemView.findViewById(R.id.image_portrait);
        }
    }
}
