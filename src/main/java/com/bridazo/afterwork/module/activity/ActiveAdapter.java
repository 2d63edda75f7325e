/*
 * Binds each ActivityItem to one row of the list_item_meme_active layout. BaseQuickAdapter calls
 * convert for each row, and convert hands off to bindActive, which sets the title and starts a
 * Glide load of the banner from a fixed host prefix plus the item's banner path.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.ActivityItem;

import java.util.ArrayList;

public class ActiveAdapter extends BaseQuickAdapter<ActivityItem> {
    @Override
    protected void convert(BaseViewHolder holder, ActivityItem item) {
        bindActive(holder, item);
    }

    public ActiveAdapter(ArrayList<ActivityItem> data) {
        super(R.layout.list_item_meme_active, data);
    }

    protected void bindActive(BaseViewHolder holder, ActivityItem item) {
        holder.setText(R.id.tv_title, item.title);

        // mContext is cast to Activity, so the adapter must be built with an Activity context.
        // Once that activity is finishing, the load is skipped and the banner view keeps whatever
        // it showed before.
        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext)
                    .load("http://www.service.example" + item.banner)
                    .fitCenter()
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into((ImageView) holder.getView(R.id.iv_banner));
        }
    }
}
