/*
 * Binds UserRef items to list_item_user_info rows. The name line combines the real name with the
 * last position, the company line shows the last company name, and the avatar is loaded with Glide
 * through AvatarTransform.
 */
package com.bridazo.afterwork.module.user;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.network.model.users.UserRef;
import com.bridazo.afterwork.widget.AvatarTransform;

import java.util.ArrayList;

/**
 * 用户详情
 */
public class UserInfoAdapter extends BaseQuickAdapter {
    public UserInfoAdapter(ArrayList<UserRef> data) {
        super(R.layout.list_item_user_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The adapter is raw-typed, so the data list must hold only UserRef or this cast throws.
        bindUser(helper, (UserRef) item);
    }

    protected void bindUser(BaseViewHolder helper, UserRef info) {
        // With a non-empty position the name reads "realName | position"; an empty or null
        // position shows the real name alone.
        helper.setText(R.id.text_name, !TextUtils.isEmpty(info.user.lastPositionName) ?
                String.format("%s | %s", info.user.realName, info.user.lastPositionName) : info.user.realName)
                .setText(R.id.text_company, info.user.lastCompanyName);
        // mContext must be an Activity, and no load starts while it is finishing. The avatar's
        // normal-size path is appended to the server host prefix.
        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext)
                    .load("http://www.appserver.example" + info.user.avatar.normalUrl)
                    .centerCrop()
                    .transform(new AvatarTransform(mContext))
                    .placeholder(R.drawable.default_portrait)
                    .error(R.drawable.default_portrait)
                    .into((ImageView) helper.getView(R.id.image_portrait));
        }
    }
}
