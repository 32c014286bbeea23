/*
 * Callbacks for file transfers: the base reports success or an error code and message, and
 * FileCallback adds lifecycle and progress events plus the resulting File.
 */
package com.pridania.express.model.iointerface;

import java.io.File;

/**
 * 文件上传回调
 */

public interface IOCallback {
    void onSuccess();

    void onError(int errorCode,String errorMsg);

    public interface  FileCallback extends IOCallback{

        void onSuccess(File file);

        void onLoading(long total, long current, boolean isUploading);

        void onCancelled();

        void onFinished();
        /**
         * 请求开始
         */
        void onStarted();
        /**
         * 等待回调
         */
        void onWaiting();

    }
}
