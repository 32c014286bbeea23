// Stand-in for the Umeng share SDK 5.x (not served by any registry): only the members this project calls.
// No share client exists here, so share() reports onError to the listener (or onCancel when no
// platform is set). A test may set `outcome` to get onResult or onCancel instead. open() shows the
// display list in a dialog; picking a platform shares to it, backing out reports onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    public static final int OUTCOME_ERROR = 0, OUTCOME_RESULT = 1, OUTCOME_CANCEL = 2;
    /** What share() reports; OUTCOME_ERROR unless a test changes it. */
    public static volatile int outcome = OUTCOME_ERROR;

    private final Activity activity;
    private String text, title, targetUrl;
    private UMImage media;
    private UMShareListener listener;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];

    public ShareAction(Activity activity) { this.activity = activity; }

    public ShareAction withText(String text) { this.text = text; return this; }

    public ShareAction withTitle(String title) { this.title = title; return this; }

    public ShareAction withMedia(UMImage media) { this.media = media; return this; }

    public ShareAction withTargetUrl(String url) { this.targetUrl = url; return this; }

    public ShareAction setCallback(UMShareListener listener) { this.listener = listener; return this; }

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }

    public ShareAction setDisplayList(SHARE_MEDIA... list) { this.displayList = list == null ? new SHARE_MEDIA[0] : list.clone(); return this; }

    public void share() {
        if (listener == null) return;
        if (platform == null || outcome == OUTCOME_CANCEL) {
            listener.onCancel(platform);
        } else if (outcome == OUTCOME_RESULT) {
            listener.onResult(platform);
        } else {
            listener.onError(platform, new IllegalStateException("no share client for " + platform + " in this build"));
        }
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) names[i] = displayList[i].name();
        final boolean[] picked = {false};
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(names, (dialog, which) -> {
                    picked[0] = true;
                    setPlatform(displayList[which]).share();
                })
                .setOnDismissListener(dialog -> {
                    if (!picked[0] && listener != null) listener.onCancel(null);
                })
                .show();
    }
}
