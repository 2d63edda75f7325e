/*
 * Binds an ActivityItem to a course list card showing title, lecturer details and a banner image
 * loaded through Glide.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.ActivityItem;

import java.util.ArrayList;

public class CourseListItemAdapter extends BaseQuickAdapter<ActivityItem> {

    public CourseListItemAdapter(ArrayList<ActivityItem> courseListItems) {
        super(R.layout.list_item_course_list_item, courseListItems);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityItem item) {
        convertCourseListItem(helper, item);
    }

    protected void convertCourseListItem(BaseViewHolder helper, ActivityItem courseListItem) {
        // The whole lecturer block is hidden when lecturerName is null or empty, so the position
        // text never appears alone; the name and position views are still filled either way.
        helper.setText(R.id.course_title, courseListItem.title)
                .setVisible(R.id.ll_lecturer, !TextUtils.isEmpty(courseListItem.lecturerName))
                .setText(R.id.course_lecturer, courseListItem.lecturerName)
                .setText(R.id.lecturer_position, courseListItem.lecturerPosition);
        // The banner path is appended to the fixed host prefix; the load is skipped if the
        // Activity is finishing, and default_image fills in while loading or on error.
        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load("http://www.media-host.example" + courseListItem.banner)
                    .fitCenter()
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into((ImageView) helper.getView(R.id.course_img));
        }
    }
}
