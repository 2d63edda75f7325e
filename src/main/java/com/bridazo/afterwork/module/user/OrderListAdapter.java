package com.bridazo.afterwork.module.user;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.e_2;
import com.chad.library.adapter.base.a_2;
import com.chad.library.adapter.base.c;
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
class OrderListAdapter extends a_2 {

    public OrderListAdapter(ArrayList<OrdersInfo> data) {
        super(R.layout.list_item_orders, data);
    }

    @Override
    protected void b(c helper, Object item) {
        bindOrder(helper, (OrdersInfo) item);
    }

    protected void bindOrder(c helper, OrdersInfo info) {
        Date date = new Date(AppUtils.parseDateTimeMillis(info.createdAt));
        String mills = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date) + " " + AppUtils.getWeekdayName(date);
        helper.a(R.id.order_time, mills)
                .a(R.id.order_title, info.activeBody.active.title)
                .a(R.id.order_status, OrderTypes.getOrderStatusText(info.state))
                .a(R.id.order_position, !TextUtils.isEmpty(info.activeBody.active.locationName) ? info.activeBody.active.locationName : b_4.getString(R.string.place_online));
        if (!((Activity) b_4).isFinishing()) {

            e_2.b(b_4)
                    .a("http://www.appserver.example" + info.activeBody.active.banner.normalUrl)
                    .b(R.drawable.default_image)
                    .c(R.drawable.default_image)
                    .a((ImageView) helper.c(R.id.image_content));
        }

        TextView statusView = (TextView) helper.c(R.id.order_status);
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
