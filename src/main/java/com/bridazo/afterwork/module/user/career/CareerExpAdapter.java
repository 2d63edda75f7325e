/*
 * Adapter that shows CardInfo entries as career rows, each with a portrait, company, position and
 * date range. Each row's background is chosen by its place in the list, so the rows read as one
 * grouped block. setCardInfos swaps in the whole array and notifies the list, and getView reuses
 * recycled rows through ViewHolder.
 */
package com.bridazo.afterwork.module.user.career;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.imageloader.widget.BasicLazyLoadImageView;
import com.bridazo.afterwork.network.model.cards.CardInfo;
import com.bridazo.afterwork.utils.AppUtils;

public class CareerExpAdapter extends BaseAdapter {

    /**
     * Null until setCardInfos is called; getCount then returns 0, so the list does not ask for
     * rows.
     */
    CardInfo[] mCardInfos;

    @Override
    public int getCount() {
        return mCardInfos == null ? 0 : mCardInfos.length;
    }

    @Override
    public Object getItem(int i) {
        return mCardInfos[i];
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    public void setCardInfos(CardInfo[] cardInfos) {
        mCardInfos = cardInfos;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A new row is inflated once and its child views are cached in the tag; recycled rows read
        // the holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_career_exp, viewGroup, false);
            holder = new ViewHolder();
            view.setTag(holder);
            holder.portrait = (BasicLazyLoadImageView) view.findViewById(R.id.image_portrait);
            holder.position = (TextView) view.findViewById(R.id.text_position);
            holder.company = (TextView) view.findViewById(R.id.text_company);
            holder.time = (TextView) view.findViewById(R.id.text_time);
        } else
            holder = (ViewHolder) view.getTag();

        // With three cards, row 0 gets the up shape, row 1 middle and row 2 down; a lone card gets
        // the single shape.
        if (mCardInfos.length == 1)
            view.setBackgroundResource(R.drawable.selector_group_single);
        else if (i == 0)
            view.setBackgroundResource(R.drawable.selector_group_up);
        else if (i == mCardInfos.length - 1)
            view.setBackgroundResource(R.drawable.selector_group_down);
        else
            view.setBackgroundResource(R.drawable.selector_group_middle);

        CardInfo cardInfo = mCardInfos[i];
        // The avatar's path is appended to a fixed host to form the full image URL.
        holder.portrait.requestDisplayURL("http://www.portal.example" + cardInfo.user.avatar.normalUrl);
        holder.company.setText(cardInfo.companyName);
        holder.position.setText(cardInfo.positionName);

        // With no start date the row shows "未设置". With a start date but no end date, "至今" stands
        // in as the end of the range.
        if (cardInfo.fromDate == null) {
            holder.time.setText("未设置");
        } else {
            if (cardInfo.toDate == null) {
                holder.time.setText(String.format("%s - %s", AppUtils.formatYearMonth(cardInfo.fromDate), "至今"));
            } else {
                holder.time.setText(String.format("%s - %s", AppUtils.formatYearMonth(cardInfo.fromDate),
                        AppUtils.formatYearMonth(cardInfo.toDate)));
            }
        }

        return view;
    }

    /**
     * Caches a row's child views so a recycled row does not repeat findViewById.
     */
    static class ViewHolder {
        BasicLazyLoadImageView portrait;
        TextView company;
        TextView position;
        TextView time;
    }
}
