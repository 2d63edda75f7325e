/*
 * Turns a list of FilterSort categories into rows that show each category's title. Rows are reused
 * through a ViewHolder stored as the view's tag.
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
import com.bridazo.afterwork.domain.FilterSort;

import java.util.ArrayList;

public class FilterLeftAdapter extends BaseAdapter {

    /**
     * Its own copy of the categories passed in. getItems returns this live list, which
     * FilterFragment reads by click position to get the selected title.
     */
    ArrayList<FilterSort> items = new ArrayList<>();
    Context context;

    @Override
    public Object getItem(int position) {
        return getSort(position);
    }


    public FilterLeftAdapter(Context context, ArrayList<FilterSort> sorts) {
        this.context = context;
        items.addAll(sorts);
    }

    static class ViewHolder {
        @Bind(R.id.tv_name)
        TextView name;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }


    public ArrayList<FilterSort> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public FilterSort getSort(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder tag;
        // A recycled row reuses its tagged holder. A new row is inflated from the same row layout
        // as FilterAdapter and tagged, so tv_name is found only once per row.
        if (view != null) {
            tag = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_filter, parent, false);
            tag = new ViewHolder(view);
            view.setTag(tag);
        }
        tag.name.setText(items.get(position).title);
        return view;
    }


}
