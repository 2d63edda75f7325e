/*
 * Adapter for the order list. Each row shows the order's creation time with its weekday, a status
 * label from OrderType, and the activity's banner, title and place. Rows reuse their child views
 * through a ViewHolder kept in the view's tag, and setData either replaces or extends the backing
 * list.
 */
package com.bridazo.afterwork.module.user;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.network.model.activity.OrdersInfo;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.widget.FixRateImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

class MyOrdersAdapter extends BaseAdapter {

    ArrayList<OrdersInfo> data = new ArrayList<>();

    public MyOrdersAdapter() {
    }

    @Override
    public int getCount() {
        return data.size() > 0 ? data.size() : 0;
    }

    @Override
    public OrdersInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A fresh row is inflated and its child views are found once; recycled rows take them from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_orders, parent, false);

            holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
            holder.order_status = (TextView) convertView.findViewById(R.id.order_status);
            holder.image_content = (FixRateImageView) convertView.findViewById(R.id.image_content);
            holder.order_title = (TextView) convertView.findViewById(R.id.order_title);
            holder.order_position = (TextView) convertView.findViewById(R.id.order_position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrdersInfo ordersInfo = data.get(position);

        // createdAt is turned into milliseconds, then shown as "yyyy-MM-dd HH:mm" followed by a
        // space and the weekday name.
        Date date = new Date(AppUtils.parseDateTimeMillis(ordersInfo.createdAt));
        String day = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        String week = AppUtils.getWeekdayName(date);
        holder.order_time.setText(day + " " + week);
        holder.order_status.setText(OrderType.getOrderStatus(ordersInfo.state));
        // Paid orders get the finish icon and their own colour. Every other state has the icon
        // removed and gray text, because a recycled row may still carry the paid styling.
        if (ordersInfo.state == OrderType.OrderStatusPaySuccess) {
            holder.order_status.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_finish, 0, 0, 0);
            holder.order_status.setCompoundDrawablePadding(10);
            holder.order_status.setTextColor(Color.parseColor("#4ec2bf"));
        } else {
            holder.order_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.order_status.setTextColor(Color.parseColor("#777777"));
        }

        // The banner path is relative and gets the image host in front of it.
        holder.image_content.requestDisplayURL("http://www.app-host.example" + ordersInfo.activeBody.active.banner.normalUrl);

        holder.order_title.setText(ordersInfo.activeBody.active.title);
        holder.order_position.setText(ordersInfo.activeBody.active.place);

        return convertView;
    }

    /**
     * With clear true the new orders replace the rows; with false they are appended. ordersInfo
     * must be non-null, since Arrays.asList throws on a null array. Every call redraws the list.
     */
    public void setData(OrdersInfo[] ordersInfo, boolean clear){
        if (clear){
            data.clear();
        }

        data.addAll(Arrays.asList(ordersInfo));
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView order_time;
        TextView order_status;
        FixRateImageView image_content;
        TextView order_title;
        TextView order_position;
    }
}
