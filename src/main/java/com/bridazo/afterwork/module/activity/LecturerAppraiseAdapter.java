package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.chad.library.adapter.base.a_2;
import com.chad.library.adapter.base.c;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.Appraise;
import com.bridazo.afterwork.module.meme.UserInfoActivity;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.widget.AvatarTransform;

import java.util.ArrayList;

/**
 * Binds one appraisal row per Appraise in the list handed to the constructor, using the
 * list_item_lecturer_appraise layout.
 */
public class LecturerAppraiseAdapter extends a_2<Appraise> {

    public LecturerAppraiseAdapter(ArrayList<Appraise> lecturerResponseBeen) {
        super(R.layout.list_item_lecturer_appraise, lecturerResponseBeen);
    }

    @Override
    protected void b(c helper, Appraise item) {
        convertAppraise(helper, item);
    }

    /**
     * The rating bar is hidden when star is 0, so an unrated appraisal shows no stars rather than
     * an empty bar.
     */
    protected void convertAppraise(c helper, final Appraise appraise) {
        helper.a(R.id.tv_name, appraise.userRealName)
                .a(R.id.tv_position, appraise.userCompany + appraise.userPosition)
                .b(R.id.rating_bar, appraise.star != 0)
                .a(R.id.tv_appraise, appraise.content)
                .b(R.id.tv_course, !TextUtils.isEmpty(appraise.activeTitle))
                .a(R.id.tv_course, "参与话题：" + appraise.activeTitle)
                .a(R.id.tv_timestamp, AppUtils.formatDateTime(appraise.timestamp))
                .a(R.id.iv_avatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the avatar opens UserInfoActivity for the reviewer, whose id is
                        // passed under the key PARAM_USER_ID.
                        b_4.startActivity(new Intent(b_4, UserInfoActivity.class)
                                .putExtra("PARAM_USER_ID", appraise.userId));
                    }
                });
        ((SimpleRatingBar) helper.c(R.id.rating_bar)).setRating(appraise.star);
        // The context is cast to Activity, so this adapter must be built inside an Activity;
        // loading is skipped once it is finishing.
        if (!((Activity) b_4).isFinishing()) {
            // The avatar path is appended to a fixed host, so userAvatar is expected to start with
            // a slash.
            e_2.b(b_4).a("http://www.media-host.example" + appraise.userAvatar)
                    .a()
                    .a(new com.bumptech.glide.load.resource.bitmap.d[]{new AvatarTransform(b_4)})
                    .b(R.drawable.default_portrait)
                    .c(R.drawable.default_portrait)
                    .a((ImageView) helper.c(R.id.iv_avatar));
        }
    }
}
