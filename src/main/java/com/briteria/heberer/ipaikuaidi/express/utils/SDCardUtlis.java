/*
 * Picks app storage folders, preferring external storage when it is mounted. The files and cache
 * methods fall back to the internal folder when external storage is missing or its folder comes
 * back null, create the folder if needed and return its path. The download method has no fallback
 * and returns null instead.
 */
package com.briteria.heberer.ipaikuaidi.express.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储目录工具：SD卡可用时用应用的外部目录，否则用内部目录
 */
public class SDCardUtlis {

    /**
     * SD卡是否可用
     */
    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 应用文件目录（数据库、照片），如 /sdcard/Android/data/包名/files
     */
    public static String getDiskFilesDir(Context context) {
        File dir = null;
        if (isSDCardMounted()) {
            dir = context.getExternalFilesDir(null);
        }
        // getExternalFilesDir can return null even when storage is mounted, so the internal folder
        // covers that case too.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * 应用缓存目录（下载的安装包），如 /sdcard/Android/data/包名/cache
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (isSDCardMounted()) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * 公共下载目录（保存图片），SD卡不可用或无法创建时返回 null
     */
    public static File getDownloadCacheDirector() {
        if (!isSDCardMounted()) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Null when the public folder is absent and cannot be created, so callers must check
        // before writing.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
