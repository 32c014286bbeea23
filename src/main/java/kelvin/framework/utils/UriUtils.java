package kelvin.framework.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kelvin.framework.file.FileManager;

/**
 * Uri与文件路径互转
 */
public class UriUtils {
    private static final String TAG = "Uri工具";
    /** Declared in the manifest with @xml/file_paths (cache, external cache, external, files). */
    public static final String AUTHORITY = "com.briteria.heberer.ipaikuaidi.express.selfupdate.fileprovider";
    private static UriUtils instance;

    public static synchronized UriUtils getInstance() {
        if (instance == null) instance = new UriUtils();
        return instance;
    }

    /**
     * A content Uri through the app's FileProvider from Android 7 on (file Uris may not leave the
     * app there), a file Uri before.
     */
    public Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 文件路径 of a file or content Uri (e.g. a picture picked from the gallery). When the provider
     * gives no file path, the content is copied into the cache directory and that copy's path is
     * returned. Null when the Uri is null or cannot be read.
     */
    public String getRealFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) return null;
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index > -1) path = cursor.getString(index);
            }
        } catch (Exception e) {
            Log.w(TAG, "查询文件路径失败\t" + uri, e);
        } finally {
            if (cursor != null) cursor.close();
        }
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) return path;
        return copyToCache(context, uri);
    }

    private String copyToCache(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        name = TextUtils.isEmpty(name) ? "content" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        File file = new File(FileManager.getDiskCacheDir(), "uri_" + System.currentTimeMillis() + "_" + name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            return file.getPath();
        } catch (Exception e) {
            Log.e(TAG, "复制文件失败\t" + uri, e);
            file.delete();
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
