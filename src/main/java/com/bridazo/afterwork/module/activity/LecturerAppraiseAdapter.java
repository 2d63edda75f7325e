/*
 * Binds each Appraise to a review row: reviewer name, company and position, optional star rating,
 * review text, optional topic label, formatted time and an avatar processed by AvatarTransform.
 * Tapping the avatar opens UserInfoActivity for the reviewer's userId.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.Appraise;
import com.bridazo.afterwork.module.meme.UserInfoActivity;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.widget.AvatarTransform;

import java.util.ArrayList;

public class LecturerAppraiseAdapter extends BaseQuickAdapter<Appraise> {

    public LecturerAppraiseAdapter(ArrayList<Appraise> appraises) {
        super(R.layout.list_item_lecturer_appraise, appraises);
    }

    @Override
    protected void convert(BaseViewHolder helper, Appraise item) {
        convertAppraise(helper, item);
    }

    protected void convertAppraise(BaseViewHolder helper, final Appraise appraise) {
        // Company and position are joined with no separator, so "A" and "B" show as "AB"; a star
        // of 0 hides the rating bar though its rating is still set below, and the topic label,
        // with its fixed prefix, shows only when activeTitle is non-empty.
        helper.setText(R.id.tv_name, appraise.userRealName)
                .setText(R.id.tv_position, appraise.userCompany + appraise.userPosition)
                .setVisible(R.id.rating_bar, appraise.star != 0)
                .setText(R.id.tv_appraise, appraise.content)
                .setVisible(R.id.tv_course, !TextUtils.isEmpty(appraise.activeTitle))
                .setText(R.id.tv_course, "参与话题：" + appraise.activeTitle)
                .setText(R.id.tv_timestamp, AppUtils.formatDateTime(appraise.timestamp))
                .setOnClickListener(R.id.iv_avatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extra key PARAM_USER_ID carries the reviewer's userId to the profile
                        // screen.
                        mContext.startActivity(new Intent(mContext, UserInfoActivity.class)
                                .putExtra("PARAM_USER_ID", appraise.userId));
                    }
                });
        ((SimpleRatingBar) helper.getView(R.id.rating_bar)).setRating(appraise.star);
        // The avatar load is skipped while the Activity is finishing; default_portrait is the
        // placeholder and error image.
        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load("http://www.media-host.example" + appraise.userAvatar)
                    .centerCrop()
                    .transform(new AvatarTransform(mContext))
                    .placeholder(R.drawable.default_portrait)
                    .error(R.drawable.default_portrait)
                    .into((ImageView) helper.getView(R.id.iv_avatar));
        }
    }
}
