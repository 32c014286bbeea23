/*
 * Passes null as the sound to the base build and forwards button additions unchanged, so it adds
 * no behaviour of its own.
 */
package net.brarinia.courier.builder;

import android.app.PendingIntent;
import android.net.Uri;

/**
 * @utils 媒体相关的Notification
 */
public class MediaBuilder extends BaseBuilder{

    @Override
    public void build(Uri sound) {
        super.build(null);
    }

    @Override
    public BaseBuilder addBtn(int icon, CharSequence actionDes, PendingIntent act) {
        return super.addBtn(icon, actionDes, act);
    }
}
