/*
 * Binds each order to a list_item_orders row. convert casts the raw item to OrdersInfo, and
 * bindOrder fills the creation time, activity title, status text and location, loads the activity
 * banner with Glide, and styles the status line by order state.
 */
package com.bridazo.afterwork.module.user;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.module.enums.OrderTypes;
import com.bridazo.afterwork.network.model.activity.OrdersInfo;
import com.bridazo.afterwork.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 我的订单列表Adapter
 */
class OrderListAdapter extends BaseQuickAdapter {

    public OrderListAdapter(ArrayList<OrdersInfo> data) {
        super(R.layout.list_item_orders, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The adapter is raw-typed, so the data list must hold only OrdersInfo or this cast
        // throws.
        bindOrder(helper, (OrdersInfo) item);
    }

    protected void bindOrder(BaseViewHolder helper, OrdersInfo info) {
        Date date = new Date(AppUtils.parseDateTimeMillis(info.createdAt));
        // The time follows the pattern yyyy-MM-dd HH:mm, then a space and the weekday name for the
        // same date.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date) + " " + AppUtils.getWeekdayName(date);
        helper.setText(R.id.order_time, time)
                .setText(R.id.order_title, info.activeBody.active.title)
                .setText(R.id.order_status, OrderTypes.getOrderStatusText(info.state))
                .setText(R.id.order_position, !TextUtils.isEmpty(info.activeBody.active.locationName) ? info.activeBody.active.locationName : mContext.getString(R.string.place_online));
        // mContext must be an Activity for this cast. While it is finishing the banner load is
        // skipped and the image view keeps what it had.
        if (!((Activity) mContext).isFinishing()) {

            Glide.with(mContext)
                    .load("http://www.appserver.example" + info.activeBody.active.banner.normalUrl)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into((ImageView) helper.getView(R.id.image_content));
        }

        TextView statusView = (TextView) helper.getView(R.id.order_status);
        // Only the pay-success state gets the finish icon with 10 px padding and the accent
        // colour. Every other state clears the icon and uses grey, which also resets rows recycled
        // from a paid order.
        if (info.state == OrderTypes.OrderType.OrderStatusPaySuccess.getCode()) {
            statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_finish, 0, 0, 0);
            statusView.setCompoundDrawablePadding(10);
            statusView.setTextColor(Color.parseColor("#4ec2bf"));
        } else {
            statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            statusView.setTextColor(Color.parseColor("#777777"));
        }
    }
}
