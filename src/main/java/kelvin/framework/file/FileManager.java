package kelvin.framework.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import kelvin.framework.MyApplication;

/**
 * 应用目录: external storage when it is mounted, internal storage otherwise. Every directory
 * returned exists (it is created if needed).
 */
public class FileManager {

    private static boolean externalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 缓存目录: getExternalCacheDir, or getCacheDir.
     */
    public static File getDiskCacheDir() {
        Context context = MyApplication.getAppContext();
        File dir = externalMounted() ? context.getExternalCacheDir() : null;
        return mkdirs(dir != null ? dir : context.getCacheDir());
    }

    public static String getDiskCacheDirPath() {
        return getDiskCacheDir().getPath();
    }

    /**
     * 文件目录: getExternalFilesDir(null), or getFilesDir.
     */
    public static File getDiskFilesDir() {
        Context context = MyApplication.getAppContext();
        File dir = externalMounted() ? context.getExternalFilesDir(null) : null;
        return mkdirs(dir != null ? dir : context.getFilesDir());
    }

    /**
     * 图片目录: the shared Pictures directory, so saved images are visible to the user; the app's
     * files directory when external storage is not mounted.
     */
    public static File getPictures() {
        if (externalMounted()) {
            return mkdirs(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        }
        return getDiskFilesDir();
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
