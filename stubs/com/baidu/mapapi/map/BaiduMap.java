// Stand-in for Baidu's BaiduMap: keeps the map status and the overlays it is given; nothing is drawn.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private MapStatus status;

    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }
}
