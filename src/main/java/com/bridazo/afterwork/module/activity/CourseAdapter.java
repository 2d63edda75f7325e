package com.bridazo.afterwork.module.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.a_2;
import com.chad.library.adapter.base.c;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.Course;

import java.util.ArrayList;

/**
 * Outer level of a three-level nested list: each Course section holds CourseMid rows, and each row
 * holds course items.
 */
public class CourseAdapter extends a_2<Course> {

    public CourseAdapter(ArrayList<Course> courses) {
        super(R.layout.list_item_course, courses);
    }

    @Override
    protected void b(c helper, Course item) {
        convertCourse(helper, item);
    }

    protected void convertCourse(c helper, Course course) {
        // The divider is hidden only for the first section, so none appears above the list.
        helper.b(R.id.tv_divider, b().indexOf(course) != 0)
                .a(R.id.course_tail, course.sectionTitle);
        RecyclerView course_list = (RecyclerView) helper.c(R.id.course_list);
        // Nested scrolling is turned off so the outer list handles all vertical scrolling.
        course_list.setNestedScrollingEnabled(false);
        course_list.setLayoutManager(new LinearLayoutManager(b_4));
        course_list.setAdapter(new CourseMidAdapter(course.sectionArray));
    }
}
