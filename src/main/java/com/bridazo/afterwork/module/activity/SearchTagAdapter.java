/*
 * Drives a sectioned search screen: header rows name a section, and each content row lays out that
 * section's SearchData names as tags. Clicks do not act locally; they post to the default
 * EventBus, ActiveSearchDelEvent from the header's tv_empty button and ActiveSearchEvent with the
 * tapped name from a tag, for subscribers elsewhere to handle.
 */
package com.bridazo.afterwork.module.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.SearchData;
import com.bridazo.afterwork.domain.SearchItem;
import com.bridazo.afterwork.library.event.ActiveSearchDelEvent;
import com.bridazo.afterwork.library.event.ActiveSearchEvent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class SearchTagAdapter extends BaseSectionQuickAdapter<SearchItem> {

    public SearchTagAdapter(int layoutResId, int headerResId, List<SearchItem> data) {
        super(layoutResId, headerResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SearchItem item) {
        // The tv_empty button is shown only under the header whose text equals one fixed string,
        // though its click listener is set on every header.
        helper.setText(R.id.tv_name, item.header)
                .setVisible(R.id.tv_empty, item.header.equals("历史搜索"))
                .setOnClickListener(R.id.tv_empty, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ActiveSearchDelEvent(""));
                    }
                });
    }

    @Override
    protected void convert(BaseViewHolder helper, final SearchItem item) {
        TagFlowLayout search_tg = (TagFlowLayout) helper.getView(R.id.tg_content);
        search_tg.setAdapter(new com.zhy.view.flowlayout.TagAdapter<SearchData>(item.t.list) {
            @Override
            public View getView(FlowLayout parent, int position, SearchData s) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_item_tv_content, parent, false);
                tv.setText(s.name);
                // Tags in the section whose label equals a second fixed string get the blue
                // background and blue-gray color list; every other section gets gray.
                tv.setBackgroundResource(item.t.label.equals("热门搜索")
                        ? R.drawable.tag_bg_blue
                        : R.drawable.tag_bg_gray);
                tv.setTextColor(mContext.getResources().getColorStateList(item.t.label.equals("热门搜索")
                        ? R.color.text_color_blue_gray
                        : R.color.text_color_gray_blue));
                return tv;
            }
        });
        search_tg.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // position indexes item.t.list, the same list the tag adapter was built from, so
                // the posted name is the tapped tag's text.
                org.greenrobot.eventbus.EventBus.getDefault().post(new ActiveSearchEvent(item.t.list.get(position).name));
                return true;
            }
        });
    }
}
