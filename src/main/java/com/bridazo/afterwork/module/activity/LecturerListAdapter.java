/*
 * Binds each LecturerDetail to a lecturer row with name, position and avatar, and turns the
 * comma-separated area string into tags in a TagFlowLayout. A new TagAdapter is created on every
 * bind, so the tags follow the current item.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.LecturerDetail;
import com.bridazo.afterwork.widget.AvatarTransform;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class LecturerListAdapter extends BaseQuickAdapter<LecturerDetail> {

    public LecturerListAdapter(ArrayList<LecturerDetail> lecturerDetails) {
        super(R.layout.list_item_lecturer_list_item, lecturerDetails);
    }

    @Override
    protected void convert(BaseViewHolder helper, LecturerDetail item) {
        convertLecturer(helper, item);
    }

    protected void convertLecturer(BaseViewHolder helper, LecturerDetail lecturerDetail) {
        helper.setText(R.id.lecturer_title, lecturerDetail.name)
                .setText(R.id.lecturer_position, lecturerDetail.position);
        // The avatar loads through AvatarTransform with default_portrait as placeholder and error
        // image, and is skipped if the Activity is finishing.
        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load("http://www.media-host.example" + lecturerDetail.avatar)
                    .centerCrop()
                    .transform(new AvatarTransform(mContext))
                    .placeholder(R.drawable.default_portrait)
                    .error(R.drawable.default_portrait)
                    .into((ImageView) helper.getView(R.id.lecturer_img));
        }
        TagFlowLayout lecturerArea = (TagFlowLayout) helper.getView(R.id.lecturer_area);
        // String.split drops trailing empty pieces, so "A,B," yields the tags A and B, while an
        // empty area yields one empty tag.
        lecturerArea.setAdapter(new com.zhy.view.flowlayout.TagAdapter<String>(Arrays.asList(lecturerDetail.area.split(","))) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each tag is inflated from list_item_tv_content with attachToRoot false, so the
                // returned TextView is not already added to parent; setTextSize(11) is in scaled
                // pixels.
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_item_tv_content, parent, false);
                tv.setTextSize(11);
                tv.setText(s);
                return tv;
            }
        });
    }
}
