/*
 * Backs a ListView of notices. Callers fill or replace the list with addNotices or clearNotices,
 * and each change calls notifyDataSetChanged so the list redraws through getView. getView reuses
 * recycled rows through a view holder kept in the row's tag. It then sets every row field on each
 * bind: selection-icon visibility from the shared selectable flag, a category-specific icon, both
 * texts and their colours. Because every field is set each time, nothing from a previously shown
 * notice lingers. Items are addressed only by list position.
 */
package com.bridazo.afterwork.module.user;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.module.enums.NoticeInfoTypes;
import com.bridazo.afterwork.network.model.message.Notice;
import com.bridazo.afterwork.utils.AppUtils;

import java.util.ArrayList;

public class NoticeListAdapter extends BaseAdapter {

    /**
     * Backing list, created once in the constructor and never replaced; it is only cleared and
     * refilled.
     */
    ArrayList<Notice> notices;
    int itemWidth;
    /**
     * When true, every row shows its selection icon; setSelectable toggles all rows at once and
     * redraws.
     */
    boolean selectable = false;
    Activity activity;

    public NoticeListAdapter(Activity activity) {
        this.activity = activity;
        notices = new ArrayList<>();
        // Row content width is the screen width minus 61 dp in pixels. For example, a 1080 px
        // screen at 3x density gives 1080 - 183 = 897 px. It is computed once here, so later width
        // changes are not picked up.
        itemWidth = AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 61.0F);
    }

    /**
     * Appends the given notices, emptying the list first only when clear is true; with clear false
     * they are added after the existing items.
     */
    public void addNotices(ArrayList<Notice> note, boolean clear) {
        if (clear) {
            notices.clear();
        }
        notices.addAll(note);
        notifyDataSetChanged();
    }

    public void clearNotices(){
        notices.clear();
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns the number of notices, which is zero when the list is empty.
        return notices.size() > 0 ? notices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getNotice(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow the current list order rather than any
        // notice field.
        return position;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public Notice getNotice(int position) {
        return notices.get(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        NoticeViewHolder viewHolder = null;
        // A null view means no recycled row is available: inflate one and cache its child views in
        // a holder stored as the tag. Otherwise the holder is reused from the tag.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notice, parent, false);
            viewHolder = new NoticeViewHolder();
            viewHolder.selectIcon = (ImageView) view.findViewById(R.id.select);
            viewHolder.portraitView = (ImageView) view.findViewById(R.id.image_portrait);
            viewHolder.contentText = (TextView) view.findViewById(R.id.text_content);
            viewHolder.subContentText = (TextView) view.findViewById(R.id.text_sub_content);
            viewHolder.rootContent = view.findViewById(R.id.root_content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (NoticeViewHolder) view.getTag();
        }
        // Visibility is set in both branches because a recycled row keeps whatever state the
        // previous notice left on it.
        if (selectable) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        Notice notice = notices.get(position);
        // The cast requires root_content to sit inside a LinearLayout in list_item_notice. The
        // fixed width is written into its params before the row is returned and laid out.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.rootContent.getLayoutParams();
        layoutParams.width = itemWidth;

        // 更新信息样式
        if (notice.category == NoticeInfoTypes.NoticeInfoType.NoticeInfoTypeScore.getCode())
            viewHolder.portraitView.setImageResource(notice.readFlag == 1 ? R.drawable.notice_hxing : R.drawable.notice_xing);
        else if (notice.category == NoticeInfoTypes.NoticeInfoType.NoticeInfoTypeStartAlert.getCode())
            viewHolder.portraitView.setImageResource(notice.readFlag == 1 ? R.drawable.notice_hling : R.drawable.notice_ling);
        else if (notice.category == NoticeInfoTypes.NoticeInfoType.NoticeInfoTypeJoinSure.getCode())
            viewHolder.portraitView.setImageResource(notice.readFlag == 1 ? R.drawable.notice_hnao : R.drawable.notice_nao);
        else if (notice.category == NoticeInfoTypes.NoticeInfoType.NoticeInfoTypeJoinCheckTip.getCode())
            viewHolder.portraitView.setImageResource(notice.readFlag == 1 ? R.drawable.notice_hzh : R.drawable.notice_zh);
        else if (notice.category == NoticeInfoTypes.NoticeInfoType.NoticeInfoTypeApproveTip.getCode())
            viewHolder.portraitView.setImageResource(notice.readFlag == 1 ? R.drawable.notice_htai : R.drawable.notice_tai);
        else if (notice.category == NoticeInfoTypes.NoticeInfoType.NoticeInfoTypeVipTip.getCode())
            viewHolder.portraitView.setImageResource(notice.readFlag == 1 ? R.drawable.notice_hxin : R.drawable.notice_xin);
        else if (notice.category == NoticeInfoTypes.NoticeInfoType.NoticeInfoTypeEnterpriseTip.getCode())
            viewHolder.portraitView.setImageResource(notice.readFlag == 1 ? R.drawable.notice_enterprise_h : R.drawable.notice_enterprise);
        else viewHolder.portraitView.setImageResource(notice.readFlag == 1 ? R.drawable.notice_hling : R.drawable.notice_ling);
        viewHolder.contentText.setText(notice.content);
        viewHolder.subContentText.setText(notice.subContent);
        // A readFlag equal to 1 turns both texts grey, matching the alternate icon chosen in the
        // category chain above; any other value gives black text and the normal icon. Categories
        // that match none of the listed codes fall back to the start-alert icons.
        viewHolder.contentText.setTextColor(notice.readFlag == 1 ? Color.GRAY : Color.BLACK);
        viewHolder.subContentText.setTextColor(notice.readFlag == 1 ? Color.GRAY : Color.BLACK);

        return view;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row, not once per bind.
     */
    static class NoticeViewHolder {
        ImageView selectIcon;
        ImageView portraitView;
        TextView contentText;
        TextView subContentText;
        View rootContent;
    }
}
