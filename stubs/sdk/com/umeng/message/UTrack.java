// Stand-in for the Umeng push SDK (not served by any registry): only the members this project calls.
// Nothing is reported to a server; clicks and dismissals are counted in memory.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private static UTrack instance;
    private int clicks;
    private int dismissals;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) instance = new UTrack();
        return instance;
    }

    public synchronized void trackMsgClick(UMessage message) { clicks++; }

    public synchronized void trackMsgDismissed(UMessage message) { dismissals++; }
}
