package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.chad.library.adapter.base.a_2;
import com.chad.library.adapter.base.c;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.Theme;

import java.util.ArrayList;

/**
 * Binds a theme's title and banner image.
 */
public class ThemeListAdapter extends a_2<Theme> {

    public ThemeListAdapter(ArrayList<Theme> themes) {
        super(R.layout.list_item_theme_list_item, themes);
    }

    @Override
    protected void b(c helper, Theme item) {
        convertThemeItem(helper, item);
    }

    protected void convertThemeItem(c helper, Theme theme) {
        helper.a(R.id.tv_title, theme.title);
        // Banner load is skipped once the hosting Activity is finishing, and default_image stands
        // in while loading and on failure.
        if (!((Activity) b_4).isFinishing()) {
            e_2.b(b_4).a("http://www.media-host.example" + theme.banner)
                    .b()
                    .b(R.drawable.default_image)
                    .c(R.drawable.default_image)
                    .a((ImageView) helper.c(R.id.iv_banner));
        }
    }
}
