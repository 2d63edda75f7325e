/*
 * Binds each ActivityItem to a thumbnail course row that shows only the item's title in
 * course_title; no image, lecturer or click handling is set here.
 */
package com.bridazo.afterwork.module.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.ActivityItem;

import java.util.ArrayList;

public class CourseThumAdapter extends BaseQuickAdapter<ActivityItem> {

    public CourseThumAdapter(ArrayList<ActivityItem> courseThums) {
        super(R.layout.list_item_course_thum, courseThums);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityItem item) {
        convertCourseThum(helper, item);
    }

    protected void convertCourseThum(BaseViewHolder helper, ActivityItem courseThum) {
        helper.setText(R.id.course_title, courseThum.title);
    }
}
