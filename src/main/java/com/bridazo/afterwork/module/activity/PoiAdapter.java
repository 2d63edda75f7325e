/*
 * Backs a list of PoiInfo places, with each row showing name and address and a tick on the one
 * selected row. setPoiInfos replaces the contents and checkPosition moves the tick, and both
 * refresh the list.
 */
package com.bridazo.afterwork.module.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bridazo.afterwork.R;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends BaseAdapter {
	/**
	 * Starts at 0, so the first row is ticked by default; it is not reset when new data arrives.
	 */
	int mSelectedIndex = 0;
	ArrayList<PoiInfo> poiInfos = new ArrayList<>();

	PoiAdapter() {

	}

	@Override
	public int getCount() {
		return poiInfos.size();
	}

	@Override
	public PoiInfo getItem(int i) {
		return poiInfos.get(i);
	}

	public PoiInfo getSelectedItem() {
		// Needs at least one item, because on an empty list ArrayList.get throws
		// IndexOutOfBoundsException.
		return poiInfos.get(mSelectedIndex);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	public void setPoiInfos(List<PoiInfo> _poiInfos) {
		if (poiInfos != null) {
			poiInfos.clear();
			poiInfos.addAll(_poiInfos);
			notifyDataSetChanged();
		}
	}

	public void checkPosition(int i) {
		mSelectedIndex = i;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// Recycled row views are reused, and only their texts and tick are refreshed.
		if (view == null) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_poi, viewGroup, false);
		}

		PoiInfo poiInfo = poiInfos.get(i);

		TextView text = (TextView) view.findViewById(R.id.text_name);
		text.setText(poiInfo.name);

		text = (TextView) view.findViewById(R.id.text_loc);
		text.setText(poiInfo.address);

		ImageView check = (ImageView) view.findViewById(R.id.tag);
		if (mSelectedIndex == i) {
			check.setVisibility(View.VISIBLE);
		} else {
			check.setVisibility(View.INVISIBLE);
		}

		return view;
	}
}
