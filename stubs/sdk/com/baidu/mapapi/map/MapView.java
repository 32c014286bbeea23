// Stand-in for the Baidu map SDK (not served by any registry): a plain view (no map tiles are drawn)
// that owns a BaiduMap; it is inflated from layouts, hence the View constructors.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public BaiduMap getMap() { return map; }

    public void showZoomControls(boolean show) { zoomControlsShown = show; }

    public void showScaleControl(boolean show) { scaleControlShown = show; }
}
