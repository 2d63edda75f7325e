package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.chad.library.adapter.base.a_2;
import com.chad.library.adapter.base.c;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.ActivityItem;
import com.bridazo.afterwork.utils.AppUtils;

import java.util.ArrayList;

/**
 * Binds one course card inside a horizontally scrolling CourseMid row.
 */
public class CourseItemAdapter extends a_2<ActivityItem> {

    public CourseItemAdapter(ArrayList<ActivityItem> courseItems) {
        super(R.layout.list_item_course_item, courseItems);
    }

    @Override
    protected void b(c helper, ActivityItem item) {
        convertCourseItem(helper, item);
    }

    protected void convertCourseItem(c helper, ActivityItem courseItem) {
        // The timestamp view's visibility follows showtime; an empty timestamp shows the
        // time_not_sure text instead of a formatted date.
        helper.a(R.id.course_title, courseItem.title)
                .a(R.id.course_lecturer, courseItem.lecturerName)
                .a(R.id.lecturer_position, courseItem.lecturerPosition)
                .b(R.id.course_timestamp, courseItem.showtime)
                .a(R.id.course_timestamp, TextUtils.isEmpty(courseItem.timestamp) ? b_4.getString(R.string.time_not_sure) : AppUtils.formatDateTime(courseItem.timestamp));
        // Banner load is skipped for a finishing Activity, and the default image is shown while
        // loading and on failure.
        if (!((Activity) b_4).isFinishing()) {
            e_2.b(b_4).a("http://www.media-host.example" + courseItem.banner)
                    .b()
                    .b(R.drawable.default_image)
                    .c(R.drawable.default_image)
                    .a((ImageView) helper.c(R.id.course_img));
        }
    }
}
