/*
 * Starts navigation to a point. It first tries an explicit intent for the Amap app
 * (com.autonavi.minimap) and launches it only when that package can handle the URI. Otherwise it
 * fires a generic geo: view intent, and if no activity accepts that either, it logs the error and
 * shows a long toast.
 */
package com.pridania.express.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;

/**
 * 地图导航：优先用高德地图导航到高德(GCJ-02)坐标，没有高德时交给任一能打开 geo: 的地图应用
 */
public class MapPresenterImpl {
    private final String TAG = "地图导航";

    /**
     * @param lat  高德纬度
     * @param lng  高德经度
     * @param name 目的地名称
     */
    public void navi(Context context, float lat, float lng, String name) {
        // A null name becomes empty, so the encoded poiname and q parameters never carry the text
        // "null".
        String poi = name == null ? "" : name;
        Intent amap = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
                + Uri.encode(context.getPackageName()) + "&poiname=" + Uri.encode(poi)
                + "&lat=" + lat + "&lon=" + lng + "&dev=0&style=2"));
        amap.setPackage("com.autonavi.minimap");
        amap.addCategory(Intent.CATEGORY_DEFAULT);
        // resolveActivity tests for the app before launching, so a missing Amap goes to the
        // fallback without an exception.
        if (amap.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(amap);
            return;
        }
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + Uri.encode(poi)));
        // startActivity throws when no activity handles geo:, and the catch turns that into the
        // toast.
        try {
            context.startActivity(geo);
        } catch (Exception e) {
            Log.e(TAG, "没有可用的地图应用", e);
            Toast.showLong(context, "请先安装高德地图");
        }
    }
}
