package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.e_2;
import com.chad.library.adapter.base.a_2;
import com.chad.library.adapter.base.c;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.LecturerDetail;
import com.bridazo.afterwork.widget.AvatarTransform;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Binds a lecturer card with name, position, round avatar and area tags.
 */
public class LecturerListAdapter extends a_2<LecturerDetail> {

    public LecturerListAdapter(ArrayList<LecturerDetail> lecturerDetails) {
        super(R.layout.list_item_lecturer_list_item, lecturerDetails);
    }

    @Override
    protected void b(c helper, LecturerDetail item) {
        convertLecturer(helper, item);
    }

    protected void convertLecturer(c helper, LecturerDetail lecturerDetail) {
        helper.a(R.id.lecturer_title, lecturerDetail.name)
                .a(R.id.lecturer_position, lecturerDetail.position);
        // Avatar load is skipped when the hosting Activity is finishing.
        if (!((Activity) b_4).isFinishing()) {
            e_2.b(b_4).a("http://www.media-host.example" + lecturerDetail.avatar)
                    .a()
                    .a(new com.bumptech.glide.load.resource.bitmap.d[]{new AvatarTransform(b_4)})
                    .b(R.drawable.default_portrait)
                    .c(R.drawable.default_portrait)
                    .a((ImageView) helper.c(R.id.lecturer_img));
        }
        TagFlowLayout lecturerArea = (TagFlowLayout) helper.c(R.id.lecturer_area);
        // area is split on commas into one tag per entry; for example "HR,Finance" gives two tags,
        // and a null area throws.
        lecturerArea.setAdapter(new com.zhy.view.flowlayout.a<String>(Arrays.asList(lecturerDetail.area.split(","))) {
            @Override
            public View a(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(b_4).inflate(R.layout.list_item_tv_content, parent, false);
                // Tags use 11sp text, set here after inflating the shared tag layout.
                tv.setTextSize(11);
                tv.setText(s);
                return tv;
            }
        });
    }
}
