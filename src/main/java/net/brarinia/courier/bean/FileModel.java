/*
 * Downloads a URL to a local file path through HttpRequestUtils and reports progress and results
 * through the caller's FileCallback.
 */
package net.brarinia.courier.bean;

import kelvin.framework.net.FileCallback;
import kelvin.framework.net.HttpRequestUtils;

import org.xutils.http.RequestParams;

/**
 * 文件获取模型
 */

public class FileModel {
    private String TAG = "文件模型";
    /**
     * 下载文件
     */
    public void downloaadFile(String savePath, String url, FileCallback callback){
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        // Turns off xUtils automatic renaming, so the file is saved under savePath.
        params.setAutoRename(false);
        HttpRequestUtils.getInstance().downloaadFile(params, callback);
    }

}
