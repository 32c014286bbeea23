/*
 * Read-only update answer holding a status code, release notes, version text and a download
 * address, exposed through getters only.
 */
package com.pridania.express.model;

/**
 * 自有服务器更新信息 (UPDATE_VERSION)：status 0 无更新，1 可选更新，2 强制更新
 */
public class PridaniaUpdateInfo {

    private int status;
    private String content;
    private String version;
    private String downloadUrl;

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
