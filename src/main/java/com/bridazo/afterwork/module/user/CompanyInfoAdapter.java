/*
 * Backs a ListView with CompanyInfo rows. Each row is built from list_item_company_desc, with the
 * company name as title and the follower count formatted through the company_fans string. Callers
 * replace or extend the rows with addCompanyInfos, or empty them with clearData, and each change
 * redraws the list.
 */
package com.bridazo.afterwork.module.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.network.model.company.CompanyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Company rows (name and follower count) of the company search results and the followed
 * companies list.
 */
public class CompanyInfoAdapter extends BaseAdapter {
    /**
     * The callers' lists are copied in by addAll, so changing them later does not change the rows.
     */
    private final ArrayList<CompanyInfo> items = new ArrayList<>();

    /**
     * clear true replaces the rows; otherwise the companies are appended.
     */
    public void addCompanyInfos(List<CompanyInfo> companyInfos, boolean clear) {
        if (clear) {
            items.clear();
        }
        items.addAll(companyInfos);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CompanyInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so a row's id shifts when rows before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and both texts are set again below, so no earlier company's
        // values stay on it.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_company_desc, parent, false);
        }
        CompanyInfo info = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(info.name);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(
                parent.getContext().getString(R.string.company_fans, info.followingCount));
        return convertView;
    }
}
