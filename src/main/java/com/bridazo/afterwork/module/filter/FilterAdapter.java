/*
 * Turns a list of strings into rows that each show one name. It keeps its own copy of the strings,
 * which setItems replaces wholesale before telling the list view the data changed.
 */
package com.bridazo.afterwork.module.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bridazo.afterwork.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter {

    /**
     * Filled with addAll, so later changes to the caller's list do not show here. getItems returns
     * this live list, which FilterFragment reads by click position.
     */
    List<String> items = new ArrayList<>();
    Context context;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    static class ViewHolder {
        @Bind(R.id.tv_name)
        TextView name;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    public FilterAdapter(Context context, List<String> list) {
        this.context = context;
        items.addAll(list);
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public String getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder tag;
        // A recycled row already carries its ViewHolder as its tag. A new row is inflated without
        // being attached and gets a holder stored on it, so tv_name is looked up only once per
        // row.
        if (view != null) {
            tag = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_filter, parent, false);
            tag = new ViewHolder(view);
            view.setTag(tag);
        }
        tag.name.setText(items.get(position));
        return view;
    }
}
