/*
 * Binds an ActivityItem to a course card with title, lecturer name and position, an optional
 * timestamp and a banner image; CourseMidAdapter uses it for its horizontal rows.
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
import com.bridazo.afterwork.utils.AppUtils;

import java.util.ArrayList;

public class CourseItemAdapter extends BaseQuickAdapter<ActivityItem> {

    public CourseItemAdapter(ArrayList<ActivityItem> courseItems) {
        super(R.layout.list_item_course_item, courseItems);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityItem item) {
        convertCourseItem(helper, item);
    }

    protected void convertCourseItem(BaseViewHolder helper, ActivityItem courseItem) {
        // A null or empty timestamp shows the time_not_sure string instead of going through
        // AppUtils.formatDateTime; whether the timestamp view is visible follows the item's
        // showtime flag, separately from its text.
        helper.setText(R.id.course_title, courseItem.title)
                .setText(R.id.course_lecturer, courseItem.lecturerName)
                .setText(R.id.lecturer_position, courseItem.lecturerPosition)
                .setVisible(R.id.course_timestamp, courseItem.showtime)
                .setText(R.id.course_timestamp, TextUtils.isEmpty(courseItem.timestamp) ? mContext.getString(R.string.time_not_sure) : AppUtils.formatDateTime(courseItem.timestamp));
        // The banner loads with fitCenter and default_image as placeholder and error image, and
        // only while the hosting Activity is not finishing.
        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load("http://www.media-host.example" + courseItem.banner)
                    .fitCenter()
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into((ImageView) helper.getView(R.id.course_img));
        }
    }
}
