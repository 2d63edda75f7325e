/*
 * Shows wallet history records in a list: the quick adapter inflates list_item_wallet_his for each
 * HisInfo, and convert casts each row item and hands it to bindHisInfo to fill the row's views.
 */
package com.bridazo.afterwork.module.user.wallet;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.module.enums.WalletOperateTypes;
import com.bridazo.afterwork.network.model.users.HisInfo;
import com.bridazo.afterwork.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class WalletHisAdapter extends BaseQuickAdapter {

    public WalletHisAdapter(ArrayList<HisInfo> hisInfos) {
        super(R.layout.list_item_wallet_his, hisInfos);
    }

    /**
     * The change is held in cents and divided by 100f before formatting, so 1250 is passed to the
     * rmb string as 12.5; the time string is turned into millis and shown as year/month/day, and a
     * missing state shows as empty text.
     */
    protected void bindHisInfo(BaseViewHolder helper, HisInfo item){
        // convert logic of moneyHis list item, bind view data
        helper.setText(R.id.opt_money, String.format(mContext.getString(R.string.rmb),
                item.change / 100f)).setText(R.id.trade_state,
                !TextUtils.isEmpty(item.state) ? item.state : "").setText(R.id.trade_no, item.tradeNo).
                setText(R.id.trade_date, new SimpleDateFormat("yyyy/MM/dd").format
                        (new Date(AppUtils.parseDateTimeMillis(item.time )))).setText(R.id.trade_type,
                WalletOperateTypes.getOperateText(item.action)).setText(R.id.description, item.desc);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast relies on the list holding only HisInfo items, which is the type the
        // constructor takes.
        bindHisInfo(helper, (HisInfo) item);
    }
}
