// Stand-in for the Baidu map SDK (not served by any registry): a marker icon, held as its resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) { this.resId = resId; }
}
