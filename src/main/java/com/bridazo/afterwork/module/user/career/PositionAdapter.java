/*
 * Backs a list view of position names, one text line per row. Rows are inflated from the position
 * item layout once and recycled through a ViewHolder tag. updateItems either replaces the rows or
 * appends a page, then tells the list to redraw.
 */
package com.bridazo.afterwork.module.user.career;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.network.model.cards.bean.PositionInfos;

import java.util.ArrayList;

class PositionAdapter extends BaseAdapter {
    ArrayList<PositionInfos> items=new ArrayList<>();

    public PositionAdapter() {}

    @Override
    public int getCount() {
        // Both branches give the list size, so an empty list has no rows.
        return items.size()>0?items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return getInfo(position);
    }

    public PositionInfos getInfo(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and are not declared stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Only the title view is cached, since it is the only view bound here.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_position_desc,parent,false);
            holder.title=(TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        PositionInfos info=items.get(position);

        holder.title.setText(info.name);
        return convertView;
    }

    static  class  ViewHolder{
        TextView title;
    }

    /**
     * For example, restart false with 15 rows and 5 new ones gives 20; restart true gives 5.
     */
    public void updateItems(ArrayList<PositionInfos> array, boolean restart) {
        if(restart) {items.clear();}
        items.addAll(array);
        notifyDataSetChanged();
    }
}
