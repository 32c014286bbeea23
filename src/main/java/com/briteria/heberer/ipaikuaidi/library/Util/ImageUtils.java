/*
 * Shows a remote image in an ImageView through Glide, falling back to a default drawable when the
 * address is blank.
 */
package com.briteria.heberer.ipaikuaidi.library.Util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 描述：网络图片加载（Glide）
 */
public class ImageUtils {

    private static ImageUtils imageUtils;

    public static synchronized ImageUtils getInstance() {
        if (imageUtils == null) {
            imageUtils = new ImageUtils();
        }
        return imageUtils;
    }

    /**
     * 把 url 指向的图片显示到 imageView，加载中与失败时显示 defaultResId
     */
    public void bind(ImageView imageView, String url, int defaultResId) {
        // isEmpty also treats whitespace and the text "null" as empty, so those never reach Glide.
        if (ValidateUtils.isEmpty(url)) {
            imageView.setImageResource(defaultResId);
            return;
        }
        // The same resource serves as both placeholder and error image; RESULT caches the resized
        // output on disk rather than the source image.
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(defaultResId)
                .error(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }
}
