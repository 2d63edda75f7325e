package com.bridazo.afterwork.module.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.a_2;
import com.chad.library.adapter.base.c;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.CourseMid;

import java.util.ArrayList;

/**
 * Middle level of the course list: an optional title over a horizontal row of CourseItemAdapter
 * cards.
 */
public class CourseMidAdapter extends a_2<CourseMid> {

    public CourseMidAdapter(ArrayList<CourseMid> courseMids) {
        super(R.layout.list_item_course_mid, courseMids);
    }

    @Override
    protected void b(c helper, CourseMid item) {
        convertCourseMid(helper, item);
    }

    protected void convertCourseMid(c helper, final CourseMid courseMid) {
        // The row title is hidden when cellTitle is empty.
        helper.b(R.id.course_mid_tail, !TextUtils.isEmpty(courseMid.cellTitle))
                .a(R.id.course_mid_tail, courseMid.cellTitle);
        RecyclerView course_mid_list = (RecyclerView) helper.c(R.id.course_mid_list);
        // Nested scrolling is off so the horizontal row does not take over vertical scrolling from
        // the outer list.
        course_mid_list.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(b_4);
        // horizontal orientation
        mLayoutManager.b(0);
        course_mid_list.setLayoutManager(mLayoutManager);
        // A new inner adapter and click listener are created each time the row is bound.
        course_mid_list.setAdapter(new CourseItemAdapter(courseMid.cellArray));
        ((CourseItemAdapter)course_mid_list.getAdapter())
                .a(new a_2.a() {
                    @Override
                    public void a(View view, int position) {
                        // The click position indexes cellArray, the same list the inner adapter
                        // was given, and the chosen activeId is passed as param_id.
                        b_4.startActivity(new Intent(b_4, ActiveDetailActivity.class)
                                .putExtra("param_id", courseMid.cellArray.get(position).activeId));
                    }
                });
    }
}
