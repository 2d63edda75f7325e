package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a place in one city by keyword. On tap it returns the place's name, address
 * and coordinates with RESULT_OK and closes.
 */
public class PoiSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String CITY = "city";

    String mCity;

    PoiSearch mPoiSearch;

    PoiAdapter mPoiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search);
        // The city comes from the CITY extra. If the caller leaves it out, it is null and passed
        // to the search as is.
        mCity = getIntent().getStringExtra(CITY);
        EditText editKey = (EditText) findViewById(R.id.edit_key);
        mPoiAdapter = new PoiAdapter();
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(mPoiAdapter);
        list.setOnItemClickListener(this);
        editKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, including deleting down to an empty field, starts a new search with
                // the whole current text.
                searchPoi(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void searchPoi(String key) {
        // Each call builds a new PoiSearch with its own listener, destroying the one before it.
        // Results come back later through the listener, not from searchInCity.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        mPoiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A search that finds nothing has no place list, and empties the list shown.
                List<PoiInfo> pois = poiResult.getAllPoi() != null ? poiResult.getAllPoi() : new ArrayList<PoiInfo>();
                L.d(pois.size());
                for(PoiInfo poiInfo: pois){
                    L.d(poiInfo.name + "<--->" + poiInfo.address);
                }
                // Each result replaces the whole list, and the first entry is marked as checked.
                mPoiAdapter.setPoiInfos(pois);
                mPoiAdapter.checkPosition(0);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiResult) {
                L.d("onGetPoiDetailResult");
            }
        };
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        mPoiSearch.searchInCity(new PoiCitySearchOption().city(mCity).keyword(key));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PoiInfo poiInfo = mPoiAdapter.getItem(position);
        Intent intent = new Intent();
        // The place goes back as "name" and "address" and its coordinates as doubles under
        // "latitude" and "longitude", the keys ActivitySetupActivity reads.
        intent.putExtra("name", poiInfo.name);
        intent.putExtra("address", poiInfo.address);
        intent.putExtra("latitude", poiInfo.location.latitude);
        intent.putExtra("longitude", poiInfo.location.longitude);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
