/*
 * Binds each Theme to a row showing its title and a banner image loaded by Glide from the banner
 * path appended to a fixed host prefix.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.Theme;

import java.util.ArrayList;

public class ThemeListAdapter extends BaseQuickAdapter<Theme> {

    public ThemeListAdapter(ArrayList<Theme> themes) {
        super(R.layout.list_item_theme_list_item, themes);
    }

    @Override
    protected void convert(BaseViewHolder helper, Theme item) {
        convertThemeItem(helper, item);
    }

    protected void convertThemeItem(BaseViewHolder helper, Theme theme) {
        helper.setText(R.id.tv_title, theme.title);
        // The banner load uses fitCenter with default_image while loading or on error, and is
        // skipped while the hosting Activity is finishing; mContext is cast to Activity for that
        // check.
        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load("http://www.media-host.example" + theme.banner)
                    .fitCenter()
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into((ImageView) helper.getView(R.id.iv_banner));
        }
    }
}
