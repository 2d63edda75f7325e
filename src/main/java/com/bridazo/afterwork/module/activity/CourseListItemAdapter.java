package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.chad.library.adapter.base.a_2;
import com.chad.library.adapter.base.c;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.ActivityItem;

import java.util.ArrayList;

/**
 * Course list row; the lecturer block is hidden when lecturerName is empty.
 */
public class CourseListItemAdapter extends a_2<ActivityItem> {

    public CourseListItemAdapter(ArrayList<ActivityItem> courseListItems) {
        super(R.layout.list_item_course_list_item, courseListItems);
    }

    @Override
    protected void b(c helper, ActivityItem item) {
        convertCourseListItem(helper, item);
    }

    protected void convertCourseListItem(c helper, ActivityItem courseListItem) {
        helper.a(R.id.course_title, courseListItem.title)
                .b(R.id.ll_lecturer, !TextUtils.isEmpty(courseListItem.lecturerName))
                .a(R.id.course_lecturer, courseListItem.lecturerName)
                .a(R.id.lecturer_position, courseListItem.lecturerPosition);
        // Banner load is skipped once the hosting Activity is finishing; default_image stands in
        // while loading and on failure.
        if (!((Activity) b_4).isFinishing()) {
            e_2.b(b_4).a("http://www.media-host.example" + courseListItem.banner)
                    .b()
                    .b(R.drawable.default_image)
                    .c(R.drawable.default_image)
                    .a((ImageView) helper.c(R.id.course_img));
        }
    }
}
