package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.chad.library.adapter.base.a_2;
import com.chad.library.adapter.base.c;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.JoinUser;
import com.bridazo.afterwork.widget.AvatarTransform;

import java.util.ArrayList;

/**
 * Shows one round-cropped avatar per JoinUser, for example a strip of participants.
 */
public class AvatarAdapter extends a_2<JoinUser> {

    public AvatarAdapter(ArrayList<JoinUser> joinUsers) {
        super(R.layout.list_item_avatar, joinUsers);
    }

    @Override
    protected void b(c helper, JoinUser item) {
        convertAvatar(helper, item);
    }

    protected void convertAvatar(c helper, JoinUser joinUser) {
        // Skips the image load once the hosting Activity is finishing; the cast fails if the
        // context is not an Activity.
        if (!((Activity) b_4).isFinishing()) {
            e_2.b(b_4).a("http://www.media-host.example" + joinUser.avatar)
                    .a()
                    .a(new com.bumptech.glide.load.resource.bitmap.d[]{new AvatarTransform(b_4)})
                    .b(R.drawable.default_portrait)
                    .c(R.drawable.default_portrait)
                    .a((ImageView) helper.c(R.id.iv_avatar));
        }
    }
}
