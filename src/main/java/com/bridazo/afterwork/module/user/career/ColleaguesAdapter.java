/*
 * Backs a list view of colleagues. Each row shows the colleague's avatar, fetched through Glide
 * from the app server, with "name | position" above their last company. updateItems fills the
 * list, either replacing or appending, and tells the list to redraw. getItemId returns each
 * colleague's userId and hasStableIds reports true, so the list can keep a row tied to the same
 * colleague across updates.
 */
package com.bridazo.afterwork.module.user.career;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.network.model.cards.bean.ColleaguesInfos;
import com.bridazo.afterwork.widget.AvatarTransform;

import java.util.ArrayList;

class ColleaguesAdapter extends BaseAdapter {
    /**
     * Rows in display order, shared by every position-based method. updateItems is the only method
     * here that changes it.
     */
    ArrayList<ColleaguesInfos> items=new ArrayList<>();

    public ColleaguesAdapter() {}

    @Override
    public int getCount() {
        // Both branches give the list size, so an empty list yields 0 rows.
        return items.size()>0?items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return getInfo(position);
    }

    public ColleaguesInfos getInfo(int position) {
        // A position outside 0..size-1 throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The colleague's user id, so a checked row stays with its colleague when the list changes;
        // the list may ask for a position that a shorter list no longer has.
        return position < items.size() ? items.get(position).userId : -1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A new row inflates the layout once and caches its three views in a ViewHolder tag. A
        // recycled row reuses that tag and skips the lookups.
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
        ColleaguesInfos info=items.get(position);

        // The cast needs the row's context to be an Activity. The image request is skipped once
        // that Activity is finishing.
        if (!((Activity) holder.portrait.getContext()).isFinishing()) {
            // normalUrl is a server-relative path appended to the host. The default drawable shows
            // while the image loads and also when it fails.
            Glide.with(holder.portrait.getContext())
                    .load("http://www.app-server.example" + info.user.avatar.normalUrl)
                    .centerCrop()
                    .transform(new AvatarTransform(holder.portrait.getContext()))
                    .placeholder(R.drawable.default_company)
                    .error(R.drawable.default_company)
                    .into(holder.portrait);
        }

        // The colours are reapplied on every bind because a recycled row keeps whatever its last
        // use set.
        holder.title.setTextColor(Color.BLACK);
        holder.content.setTextColor(Color.GRAY);

        // For example, realName "Wang" and lastPositionName "Engineer" give "Wang | Engineer".
        holder.title.setText(String.format("%s | %s",info.user.realName,info.user.lastPositionName));
        holder.content.setText(info.user.lastCompanyName);
        return convertView;
    }

    static  class  ViewHolder{
        ImageView portrait;
        TextView title;
        TextView content;
    }

    /**
     * With restart true the list is replaced; with false it is appended. For example, 20 rows plus
     * a 10-item page become 30 rows.
     */
    public void updateItems(ArrayList<ColleaguesInfos> array, boolean restart) {
        if(restart) {items.clear();}
        items.addAll(array);
        notifyDataSetChanged();
    }
}
