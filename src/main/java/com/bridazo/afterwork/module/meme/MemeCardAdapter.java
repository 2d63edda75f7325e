/*
 * Binds career cards to rows of a quick-adapter list: convert casts each item to CardInfo and
 * bindCard fills the position, company, date range and verified badge, then loads the avatar with
 * Glide. Callers supply the CardInfo list; the layout is fixed in the constructor.
 */
package com.bridazo.afterwork.module.meme;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.network.model.cards.CardInfo;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.widget.AvatarTransform;

import java.util.ArrayList;

public class MemeCardAdapter extends BaseQuickAdapter {
    public MemeCardAdapter(ArrayList<CardInfo> data) {
        super(R.layout.list_item_meme_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCard(helper, (CardInfo) item);
    }

    /**
     * The date text has three cases. With no start date it shows a fixed not-set label. With a
     * start date but no end date it shows "start - " plus a fixed open-ended label. Otherwise it
     * shows both dates formatted by AppUtils.formatYearMonth. The badge shows for any non-zero
     * isVerified.
     */
    protected void bindCard(BaseViewHolder helper, CardInfo card) {
        helper
                .setText(R.id.tv_position, card.positionName)
                .setText(R.id.tv_company, card.companyName)
                .setText(R.id.tv_timestamp, TextUtils.isEmpty(card.fromDate) ? "未设置" :
                        (TextUtils.isEmpty(card.toDate) ? String.format("%s - %s", AppUtils.formatYearMonth(card.fromDate), "至今")
                                : String
                                .format("%s - %s", AppUtils.formatYearMonth(card.fromDate), AppUtils.formatYearMonth(card.toDate))))
                .setVisible(R.id.auth_logo, card.isVerified != 0);
        // mContext is cast to Activity, so the adapter is only used inside an Activity. Image
        // loading is skipped once that Activity is finishing. The avatar path is appended to the
        // fixed host prefix.
        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext)
                    .load("http://www.app-host.example" + card.userAvatar)
                    .centerCrop()
                    .transform(new AvatarTransform(mContext))
                    .placeholder(R.drawable.default_company)
                    .error(R.drawable.default_company)
                    .into((ImageView) helper.getView(R.id.iv_avatar));

        }
    }
}
