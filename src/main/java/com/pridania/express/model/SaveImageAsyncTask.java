/*
 * Downloads the image at the first URL given to execute on a background thread and writes it into
 * the download cache directory under a timestamp name. doInBackground returns a user-facing
 * message: success with the saved path, or failure with the reason. onPostExecute adds nothing to
 * the default.
 */
package com.pridania.express.model;

import android.os.AsyncTask;

import com.briteria.heberer.ipaikuaidi.express.utils.SDCardUtlis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * 保存图片到手机
 */
public class SaveImageAsyncTask extends AsyncTask<String, Void, String> {
    private String imgurl = "";

    @Override
    protected String doInBackground(String... urls) {
        // Only the first URL is used, and any further arguments are ignored.
        imgurl = urls[0];
        String result = "";
        try {
            //获取要保存的文件名
            File file = null;
            File targetDir = SDCardUtlis.getDownloadCacheDirector();
            // With no cache directory, the task returns the message at once and opens no
            // connection.
            if (null != targetDir) {
                // The extension is everything from the last dot of the URL path's last segment on,
                // so "a/b.jpg?x=1" gives ".jpg" and the file becomes a millisecond timestamp plus
                // ".jpg". A last segment with no dot gives no extension.
                String path = new URL(imgurl).getPath();
                String name = path.substring(path.lastIndexOf("/") + 1);
                int idx = name.lastIndexOf(".");
                String ext = idx >= 0 ? name.substring(idx) : "";
                file = new File(targetDir, new Date().getTime() + ext);
            } else {
                result = "SD卡不存在";
                return result;
            }

            //下载文件
            String url = imgurl;
            InputStream input = null;
            URL url_ = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url_.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(20 * 1000);
            // Any status other than 200 disconnects and throws, so a 404 ends in the catch as
            // 保存失败！HTTP 404.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                input = conn.getInputStream();
            } else {
                int code = conn.getResponseCode();
                conn.disconnect();
                throw new IOException("HTTP " + code);
            }
            byte[] buffer = new byte[1024 * 4];
            int len = 0;
            // The nested finally blocks close the file first, then the input stream and the
            // connection, even when a read or write fails.
            try {
                FileOutputStream output = new FileOutputStream(file);
                try {
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                } finally {
                    output.close();
                }
            } finally {
                input.close();
                conn.disconnect();
            }
            result = "图片已保存至：" + file.getAbsolutePath();
        } catch (Exception e) {
            // Every failure, including a bad URL or a file error, becomes a message. A null
            // localized message yields 保存失败！null.
            result = "保存失败！" + e.getLocalizedMessage();
        }
        return result;
    }

    //doInBackgroud()执行完毕后，则进入该方法
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

}
