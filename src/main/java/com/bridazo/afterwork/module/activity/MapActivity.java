/*
 * Shows a single location on a Baidu map, centred and marked, with a title bar and a small options
 * dialog. The coordinates, title and address come from the intent, and the address becomes the
 * marker's title. The map view's lifecycle calls are forwarded from the activity's onResume,
 * onPause and onDestroy.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;

public class MapActivity extends BaseActivity implements View.OnClickListener {
	public static final String PARAM_LAT = "param_lat";
	public static final String PARAM_LON = "param_lon";
	public static final String PARAM_TITLE = "param_title";
	public static final String PARAM_ADDRESS = "param_address";

	MapView mMapView = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, since the layout holds the MapView.
		SDKInitializer.initialize(getApplicationContext());

		setContentView(R.layout.activity_map);
		findViewById(R.id.btn_back).setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.bmapView);

		String title = getIntent().getStringExtra(PARAM_TITLE);
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(title);

		String address = getIntent().getStringExtra(PARAM_ADDRESS);
		// Missing coordinates default to 0, 0.
		double lat = getIntent().getDoubleExtra(PARAM_LAT, 0);
		double lon = getIntent().getDoubleExtra(PARAM_LON, 0);

		// The same LatLng centres the camera at zoom level 18 and places the marker below, so the
		// marker sits in the middle of the view.
		MapStatus mapStatus = new MapStatus.Builder()
				.target(new LatLng(lat, lon))
				.zoom(18)
				.build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mMapView.getMap().animateMapStatus(mapStatusUpdate);

		OverlayOptions options = new MarkerOptions()
				.position(new LatLng(lat, lon))//设置marker的位置
				.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_annotation))
				.title(address);
		mMapView.getMap().addOverlay(options);

		findViewById(R.id.btn_more).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MapView must be told of each lifecycle step; here its destroy follows super.onDestroy.
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_more:
				MoreDialog moreDialog = new MoreDialog();
				// The class name serves as the fragment tag.
				moreDialog.show(getSupportFragmentManager(), MoreDialog.class.getName());
				break;
		}
	}


	/**
	 * The class is static so the framework can re-create the fragment through its no-argument
	 * constructor after a configuration change.
	 */
	public static class MoreDialog extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Lists two items, the detailed address and cancel; the click handler receives the
			// chosen item as 0 or 1.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setItems(new String[]{
							getString(R.string.show_the_detail_address),
							getString(R.string.cancel)
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			return builder.create();
		}
	}
}
