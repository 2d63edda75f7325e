/*
 * Backs a list view of companies. Each row uses the same item layout as the colleague list and
 * shows the company name above a label followed by its following count. Rows are inflated once and
 * then recycled through a ViewHolder tag. updateItems replaces or extends the list and triggers a
 * redraw.
 */
package com.bridazo.afterwork.module.user.career;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.network.model.cards.bean.CompanyInfos;

import java.util.ArrayList;

class CompanyAdapter extends BaseAdapter {
    ArrayList<CompanyInfos> items=new ArrayList<>();

    public CompanyAdapter() {}

    @Override
    public int getCount() {
        // Both branches give the list size; an empty list shows no rows.
        return items.size()>0?items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return getInfo(position);
    }

    public CompanyInfos getInfo(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position. Stable ids are not declared, so the list cannot follow a
        // company when rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // The layout is inflated only for a new row. A recycled row gets its cached views back
        // from the tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_company_desc,parent,false);
            holder.portrait=(ImageView)convertView.findViewById(R.id.image_portrait);
            holder.title=(TextView) convertView.findViewById(R.id.tv_title);
            holder.content=(TextView)convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        CompanyInfos info=items.get(position);
        holder.title.setText(info.name);
        // The count is joined straight onto the label text, so a following_count of 42 shows the
        // label followed by 42.
        holder.content.setText("粉丝："+info.following_count);
        return convertView;
    }

    static  class  ViewHolder{
        ImageView portrait;
        TextView title;
        TextView content;
    }

    /**
     * restart true drops the old rows before adding; restart false appends, for paging.
     * notifyDataSetChanged redraws either way.
     */
    public void updateItems(ArrayList<CompanyInfos> array, boolean restart) {
        if(restart) {items.clear();}
        items.addAll(array);
        notifyDataSetChanged();
    }
}
