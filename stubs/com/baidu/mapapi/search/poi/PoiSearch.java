// Stand-in for Baidu's PoiSearch: no place data can be had, so a search finds one place named by its
// keyword, at that name in its city (when one is given), with unknown coordinates (0, 0); an empty keyword finds nothing.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Answers later, on the main thread, through the listener. */
    public boolean searchInCity(PoiCitySearchOption option) {
        final List<PoiInfo> pois = new ArrayList<>();
        if (!TextUtils.isEmpty(option.keyword)) {
            PoiInfo poi = new PoiInfo();
            poi.name = option.keyword;
            poi.address = option.city == null ? option.keyword : option.city + option.keyword;
            poi.location = new LatLng(0, 0);
            pois.add(poi);
        }
        final OnGetPoiSearchResultListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onGetPoiResult(new PoiResult(pois));
                }
            }
        });
        return true;
    }

    /** Releases the search; its listener is dropped. */
    public void destroy() {
        listener = null;
    }
}
