package com.bridazo.afterwork.module.user;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.bumptech.glide.load.resource.bitmap.d;
import com.chad.library.adapter.base.a_2;
import com.chad.library.adapter.base.c;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.network.model.users.UserRef;
import com.bridazo.afterwork.widget.AvatarTransform;

import java.util.ArrayList;

/**
 * 用户详情
 */
public class UserInfoAdapter extends a_2 {
    public UserInfoAdapter(ArrayList<UserRef> data) {
        super(R.layout.list_item_user_info, data);
    }

    @Override
    protected void b(c helper, Object item) {
        bindUser(helper, (UserRef) item);
    }

    protected void bindUser(c helper, UserRef info) {
        helper.a(R.id.text_name, !TextUtils.isEmpty(info.user.lastPositionName) ?
                String.format("%s | %s", info.user.realName, info.user.lastPositionName) : info.user.realName)
                .a(R.id.text_company, info.user.lastCompanyName);
        if (!((Activity) b_4).isFinishing()) {
            e_2.b(b_4)
                    .a("http://www.appserver.example" + info.user.avatar.normalUrl)
                    .a()
                    .a(new d[]{new AvatarTransform(b_4)})
                    .b(R.drawable.default_portrait)
                    .c(R.drawable.default_portrait)
                    .a((ImageView) helper.c(R.id.image_portrait));
        }
    }
}
