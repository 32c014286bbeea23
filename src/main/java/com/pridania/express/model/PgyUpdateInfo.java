package com.pridania.express.model;

/**
 * 蒲公英更新信息 (the "data" object of the Pgyer update answer)
 */
public class PgyUpdateInfo {

    private String versionCode;
    private String releaseNote;

    public String getVersionCode() {
        return versionCode;
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
