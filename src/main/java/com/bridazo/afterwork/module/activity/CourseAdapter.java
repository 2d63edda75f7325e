/*
 * Renders the outer level of a nested course list: each Course row shows its section title and
 * hosts an inner vertical RecyclerView whose rows CourseMidAdapter binds from the course's
 * sectionArray.
 */
package com.bridazo.afterwork.module.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.Course;

import java.util.ArrayList;

public class CourseAdapter extends BaseQuickAdapter<Course> {

    public CourseAdapter(ArrayList<Course> courses) {
        super(R.layout.list_item_course, courses);
    }

    @Override
    protected void convert(BaseViewHolder helper, Course item) {
        convertCourse(helper, item);
    }

    protected void convertCourse(BaseViewHolder helper, Course course) {
        // The divider is shown on every row except the one whose item indexOf finds at position 0;
        // with three courses, the second and third get a divider.
        helper.setVisible(R.id.tv_divider, getData().indexOf(course) != 0)
                .setText(R.id.course_tail, course.sectionTitle);
        RecyclerView course_list = (RecyclerView) helper.getView(R.id.course_list);
        course_list.setNestedScrollingEnabled(false);
        course_list.setLayoutManager(new LinearLayoutManager(mContext));
        course_list.setAdapter(new CourseMidAdapter(course.sectionArray));
    }
}
