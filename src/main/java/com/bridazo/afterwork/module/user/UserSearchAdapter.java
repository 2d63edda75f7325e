/*
 * Binds UserBrief search results to the same list_item_user_info row layout, showing the name with
 * an optional position, the company, and an avatar loaded with Glide.
 */
package com.bridazo.afterwork.module.user;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.network.model.users.response.UserBrief;
import com.bridazo.afterwork.widget.AvatarTransform;

import java.util.ArrayList;

public class UserSearchAdapter extends BaseQuickAdapter {
    public UserSearchAdapter(ArrayList<UserBrief> data) {
        super(R.layout.list_item_user_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The adapter is raw-typed, so the data list must hold only UserBrief or this cast throws.
        bindUser(helper, (UserBrief) item);
    }

    protected void bindUser(BaseViewHolder helper, UserBrief info) {
        // A non-empty position is appended after " | "; otherwise only the name shows.
        helper.setText(R.id.text_name, !TextUtils.isEmpty(info.position) ?
                String.format("%s | %s", info.name, info.position) : info.name)
                .setText(R.id.text_company, info.company);
        // The avatar load is skipped while the Activity behind mContext is finishing. Here the
        // avatar field is itself the path appended to the host prefix.
        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext)
                    .load("http://www.appserver.example" + info.avatar)
                    .centerCrop()
                    .transform(new AvatarTransform(mContext))
                    .placeholder(R.drawable.default_portrait)
                    .error(R.drawable.default_portrait)
                    .into((ImageView) helper.getView(R.id.image_portrait));
        }
    }
}
