/*
 * Binds each JoinUser to an avatar row by loading the user's avatar path, appended to a fixed
 * image host prefix, into the row's ImageView through Glide with a center crop and
 * AvatarTransform.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.JoinUser;
import com.bridazo.afterwork.widget.AvatarTransform;

import java.util.ArrayList;

public class AvatarAdapter extends BaseQuickAdapter<JoinUser> {

    public AvatarAdapter(ArrayList<JoinUser> joinUsers) {
        super(R.layout.list_item_avatar, joinUsers);
    }

    @Override
    protected void convert(BaseViewHolder helper, JoinUser item) {
        convertAvatar(helper, item);
    }

    protected void convertAvatar(BaseViewHolder helper, JoinUser joinUser) {
        // The load is skipped once the hosting Activity is finishing, so no request starts for a
        // screen being closed; mContext must be an Activity or this cast fails.
        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load("http://www.media-host.example" + joinUser.avatar)
                    .centerCrop()
                    .transform(new AvatarTransform(mContext))
                    .placeholder(R.drawable.default_portrait)
                    .error(R.drawable.default_portrait)
                    .into((ImageView) helper.getView(R.id.iv_avatar));
        }
    }
}
