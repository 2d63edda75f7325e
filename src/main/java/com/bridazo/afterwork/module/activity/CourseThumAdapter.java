package com.bridazo.afterwork.module.activity;

import com.chad.library.adapter.base.a_2;
import com.chad.library.adapter.base.c;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.ActivityItem;

import java.util.ArrayList;

/**
 * Binds only the title of each ActivityItem; no image is loaded.
 */
public class CourseThumAdapter extends a_2<ActivityItem> {

    public CourseThumAdapter(ArrayList<ActivityItem> courseThums) {
        super(R.layout.list_item_course_thum, courseThums);
    }

    @Override
    protected void b(c helper, ActivityItem item) {
        convertCourseThum(helper, item);
    }

    protected void convertCourseThum(c helper, ActivityItem courseThum) {
        helper.a(R.id.course_title, courseThum.title);
    }
}
