// Stand-in for the Umeng share SDK 5.x (not served by any registry): an image from a resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) { this.resId = resId; }

    @Override
    public String toString() { return "UMImage{resId=" + resId + "}"; }
}
