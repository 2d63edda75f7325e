package com.bridazo.afterwork.module.meme;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.chad.library.adapter.base.a_2;
import com.chad.library.adapter.base.c;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.network.model.cards.CardInfo;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.widget.AvatarTransform;

import java.util.ArrayList;

/**
 * Lists career cards for the profile screen; items are expected to be CardInfo.
 */
public class MemeCardAdapter extends a_2 {
    public MemeCardAdapter(ArrayList<CardInfo> data) {
        super(R.layout.list_item_meme_card, data);
    }

    @Override
    protected void b(c helper, Object item) {
        bindCard(helper, (CardInfo) item);
    }

    protected void bindCard(c helper, CardInfo card) {
        helper
                .a(R.id.tv_position, card.positionName)
                .a(R.id.tv_company, card.companyName)
                .a(R.id.tv_timestamp, TextUtils.isEmpty(card.fromDate) ? "未设置" :
                        (TextUtils.isEmpty(card.toDate) ? String.format("%s - %s", AppUtils.formatYearMonth(card.fromDate), "至今")
                                : String
                                .format("%s - %s", AppUtils.formatYearMonth(card.fromDate), AppUtils.formatYearMonth(card.toDate))))
                .b(R.id.auth_logo, card.isVerified != 0);
        // The adapter's context is cast to Activity, so it must be built with an Activity context.
        if (!((Activity) b_4).isFinishing()) {
            e_2.b(b_4)
                    .a("http://www.app-host.example" + card.userAvatar)
                    .a()
                    .a(new AvatarTransform(b_4))
                    .b(R.drawable.default_company)
                    .c(R.drawable.default_company)
                    .a((ImageView) helper.c(R.id.iv_avatar));

        }
    }
}
