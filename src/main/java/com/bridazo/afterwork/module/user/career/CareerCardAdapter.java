/*
 * Binds career-experience cards into list rows. Each CardInfo row gets its position, company, a
 * verified badge, a date range and the owner's avatar, which Glide loads. The base adapter calls
 * convert for each row, and convert casts the item and hands it to bindCard.
 */
package com.bridazo.afterwork.module.user.career;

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

/**
 * The base adapter is used raw, so items arrive as Object. The constructor takes only a list of
 * CardInfo, which is what lets convert cast each item.
 */
public class CareerCardAdapter extends BaseQuickAdapter {

    public CareerCardAdapter(ArrayList<CardInfo> items){
        super(R.layout.list_item_career_exp , items);
    }
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCard(helper , (CardInfo) item);
    }


    protected void bindCard(BaseViewHolder helper , CardInfo item) {
        // The badge shows for any nonzero isVerified. The date text has three cases: no start date
        // gives a fixed placeholder text; a start with no end gives the formatted start, a dash
        // and a fixed open-end text; with both dates each side is passed through
        // AppUtils.formatYearMonth.
        helper
                .setText(R.id.text_position, item.positionName)
                .setText(R.id.text_company, item.companyName)
                .setVisible(R.id.auth_logo , item.isVerified != 0)
                .setText(R.id.text_time, TextUtils.isEmpty(item.fromDate)? "未设置"
                        : TextUtils.isEmpty(item.toDate) ? String.format("%s - %s",
                                AppUtils.formatYearMonth(item.fromDate), "至今")
                        :String.format("%s - %s",
                                AppUtils.formatYearMonth(item.fromDate),
                                AppUtils.formatYearMonth(item.toDate)))
        ;
        // mContext is cast to Activity, so the adapter only works with an Activity context, and
        // the image load is skipped once that activity is finishing. item.user and
        // item.user.avatar are dereferenced, so they must be set. The avatar path is appended to a
        // fixed host prefix, and the image is centre-cropped and then passed through
        // AvatarTransform. The default portrait shows while loading and on error.
        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load("http://www.sample-host.example" + item.user.avatar.normalUrl)
                    .placeholder(R.drawable.default_portrait)
                    .error(R.drawable.default_portrait)
                    .centerCrop()
                    .transform(new AvatarTransform(mContext))
                    .into(((ImageView) helper.getView(R.id.image_portrait)));
        }
    }
}
