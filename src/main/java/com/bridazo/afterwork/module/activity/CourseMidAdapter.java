/*
 * Renders the middle level of the nested course list: each CourseMid row shows an optional cell
 * title above a horizontal RecyclerView of CourseItemAdapter cards built from its cellArray.
 * Tapping a card opens ActiveDetailActivity for that card's activeId.
 */
package com.bridazo.afterwork.module.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.CourseMid;

import java.util.ArrayList;

public class CourseMidAdapter extends BaseQuickAdapter<CourseMid> {

    public CourseMidAdapter(ArrayList<CourseMid> courseMids) {
        super(R.layout.list_item_course_mid, courseMids);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseMid item) {
        convertCourseMid(helper, item);
    }

    protected void convertCourseMid(BaseViewHolder helper, final CourseMid courseMid) {
        helper.setVisible(R.id.course_mid_tail, !TextUtils.isEmpty(courseMid.cellTitle))
                .setText(R.id.course_mid_tail, courseMid.cellTitle);
        RecyclerView course_mid_list = (RecyclerView) helper.getView(R.id.course_mid_list);
        // A fresh layout manager and adapter are set on every bind, so a recycled row shows only
        // the current item's cells.
        course_mid_list.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        // horizontal orientation
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        course_mid_list.setLayoutManager(mLayoutManager);
        course_mid_list.setAdapter(new CourseItemAdapter(courseMid.cellArray));
        ((CourseItemAdapter)course_mid_list.getAdapter())
                .setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position is the index of the tapped card in the inner list, which is
                        // built from courseMid.cellArray, so it picks that same item's activeId
                        // for the param_id extra.
                        mContext.startActivity(new Intent(mContext, ActiveDetailActivity.class)
                                .putExtra("param_id", courseMid.cellArray.get(position).activeId));
                    }
                });
    }
}
