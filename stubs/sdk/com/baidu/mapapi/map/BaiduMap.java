// Stand-in for the Baidu map SDK (not served by any registry): keeps the map status and overlays in memory.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    private MapStatus mapStatus;
    private final List<Overlay> overlays = new ArrayList<>();

    BaiduMap() { }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update != null) mapStatus = update.status;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        return overlay;
    }

    /** Stand-in helper: the status last animated to (null before any). */
    public MapStatus getMapStatus() { return mapStatus; }

    /** Stand-in helper: the overlays added so far. */
    public List<Overlay> getOverlays() { return Collections.unmodifiableList(overlays); }
}
