/*
 * Android service that downloads and installs files in one of two modes, chosen by the int extra
 * file_type. Mode 0, also used when the extra is missing, reads version_url and app_name. It
 * installs an APK already in the disk cache directory, or else downloads it through FileModel
 * while a system-alert ProgressDialog tracks progress through a Handler. Mode 1 reads url and name
 * and enqueues a DownloadManager request into the public Downloads folder; a receiver registered
 * for ACTION_DOWNLOAD_COMPLETE then queries that task and installs the result. installAPK opens
 * the system package installer and stops the service.
 */
package com.pridania.express.model.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.pridania.express.model.FileModel;
import com.pridania.express.model.iointerface.IOCallback;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.SDCardUtlis;

import java.io.File;

public class DownloadService extends Service {
    private FileModel fileModel;
    private File appFile;
    private Context mContext;
    private String apkPath, appName, versionUrl;
    private ProgressDialog downloadDialog;
    /**
     * file_type values and Handler message codes; DOWNLOAD carries a progress update and
     * DOWNLOAD_FINISH triggers the install.
     */
    private static final int DOWNLOAD = 1, DOWNLOAD_FINISH = 2, FILE_TYPE_APK = 0;
    /**
     * Latest progress on a 0 to 1000 scale, matching the dialog max; written in onLoading and read
     * in handleMessage.
     */
    private int progress;
    private Handler handler;
    private String TAG = "下载服务";

    /**
     * file_type value for the DownloadManager path, public so callers can put it in the starting
     * intent.
     */
    public static final int FILE_TYPE_IMAGE = 1;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue. The completion receiver fires for any finished download, so
     * checkDownloadStatus queries by this id to look only at this service's task.
     */
    private long mTaskId;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    @SuppressLint("HandlerLeak")
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = getApplicationContext();
        // A null intent, as on a service restart, maps to -1 and does nothing; an intent without
        // file_type takes the APK path.
        switch (intent == null ? -1 : intent.getIntExtra("file_type", FILE_TYPE_APK)) {
            case FILE_TYPE_APK:
                apkFileType(intent);
                break;
            case FILE_TYPE_IMAGE:
                downloadAPK(intent.getStringExtra("url"), intent.getStringExtra("name"));
                break;
            default:
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // downloadManager is set only in downloadAPK, which also registers receiver, so the check
        // skips unregistering when nothing was registered.
        if (downloadManager != null) mContext.unregisterReceiver(receiver);
        Log.e(TAG, "onDestroy");
    }

    /**
     * 显示对话框
     */
    private void showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new ProgressDialog(mContext);
        }
        // A service has no activity window, so the dialog needs a system-alert window type to show
        // from the application context.
        downloadDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setTitle("正在下载更新");
        // Max of 1000 matches the per-mille progress computed in onLoading.
        downloadDialog.setMax(1000);
        downloadDialog.show();
    }

    /**
     * 下载图片
     *
     * @param downloadUrl
     * @param appName
     */
    private void downloadAPK(String downloadUrl, String appName) {
        // Rejects empty values and any name with a directory part, because the name becomes the
        // file name inside the public Downloads folder.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(appName) || !isPlainFileName(appName)) {
            Log.e(TAG, "appName=" + appName);
            return;
        }
        this.appName = appName;
        Uri resource = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is taken from the URL's file extension; getMimeTypeFromExtension returns
        // null for an unknown extension.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appName); // where checkDownloadStatus looks for it
        downloadManager = (DownloadManager) mContext.getSystemService(DOWNLOAD_SERVICE);
        // enqueue hands the download to the system service and returns the id that
        // checkDownloadStatus later filters on.
        mTaskId = downloadManager.enqueue(request);
        mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 文件名不能包含目录部分
     */
    private static boolean isPlainFileName(String name) {
        // getName keeps only the last path segment, so "a/b.apk" yields "b.apk" and fails the
        // equality. "." and ".." pass that test and are rejected separately.
        return new File(name).getName().equals(name) && !".".equals(name) && !"..".equals(name);
    }

    /**
     * 下载升级包
     *
     * @param downloadUrl
     */
    private void downloadUpdateApk(String downloadUrl) {
        // Shown before the download starts; installAPK dismisses it on success and onError
        // dismisses it on failure.
        showDownloadDialog();

        fileModel.downloaadFile(apkPath, downloadUrl, new IOCallback.FileCallback() {
            @Override
            public void onSuccess(File result) {
                Log.e(TAG, "file=" + result.getPath());
                appFile = result;
                // The install is posted to handler, so it runs on the thread that created the
                // handler rather than inside the download callback.
                handler.sendEmptyMessage(DOWNLOAD_FINISH);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "下载成功");
            }

            @Override
            public void onError(int ex, String isOnCallback) {
                Log.i(TAG, "下载失败");
                downloadDialog.dismiss();
                // On failure the dialog closes and the service stops, with no retry.
                stopSelf();
            }

            @Override
            public void onCancelled() {
                Log.i(TAG, "取消下载");
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "结束下载");

            }

            @Override
            public void onWaiting() {
                Log.w(TAG, "网络请求开始,等待下载");
            }

            @Override
            public void onStarted() {
                Log.i(TAG, "开始下载");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Example: current 250 of total 1000 gives 0.25 * 1000 = 250. With total 0 the
                // float division gives NaN when current is 0, or infinity otherwise, which cast to
                // 0 or Integer.MAX_VALUE.
                progress = (int) ((current / (float) total) * 1000);
                handler.sendEmptyMessage(DOWNLOAD);

                Log.i(TAG, "正在下载中......" + total + "\t" + current + "\t" + isDownloading + "\t" + progress);
            }

        });
    }

    /**
     * apk类型
     *
     * @param intent
     */
    private void apkFileType(Intent intent) {
        versionUrl = intent.getStringExtra("version_url");
        appName = intent.getStringExtra("app_name");
        fileModel = new FileModel();
        // Nothing is installed or downloaded unless both extras are present and app_name is a
        // plain file name; the file lives in the disk cache directory under that name.
        if (!TextUtils.isEmpty(versionUrl) && !TextUtils.isEmpty(appName) && isPlainFileName(appName)) {
            apkPath = SDCardUtlis.getDiskCacheDir(this) + File.separator + appName;
            Log.e(TAG, "apkPath=" + apkPath);

            appFile = new File(apkPath);
            // An existing file at apkPath is installed directly, skipping the download.
            if (appFile.exists()) {
                installAPK(appFile);
            } else {
                //下载安装包
                downloadUpdateApk(versionUrl);
            }
        }
        Log.e(TAG, "versionUrl=" + versionUrl + "\tappName=" + appName);

        // Created on the thread running onStartCommand, so DOWNLOAD and DOWNLOAD_FINISH messages
        // from the download callbacks are handled there. The callbacks read the field only when
        // they fire.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case DOWNLOAD:
                        downloadDialog.setProgress(progress);
                        break;
                    case DOWNLOAD_FINISH:
                        installAPK(appFile);
                        break;
                }
            }
        };
    }

    /**
     * 接收下载完成后的intent
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "广播接受者，接收下载状态");
            checkDownloadStatus();//检查下载状态
        }
    };

    /**
     * 检查下载状态
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mTaskId);//筛选下载任务，传入任务ID
        Cursor c = downloadManager.query(query);
        // An empty cursor does nothing; paused, pending and running tasks wait for the next
        // completion broadcast.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    apkPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + appName;
                    Log.e(TAG, "apkPath=" + apkPath);
                    installAPK(new File(apkPath));

                    stopSelf();
                    break;

                case DownloadManager.STATUS_FAILED:
                    stopSelf();
                    break;
            }
        }
    }


    /**
     * 安装APK
     *
     * @param file APK文件
     */
    protected void installAPK(File file) {

        // A missing file is ignored: no installer is launched and the service is not stopped here.
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("file://" + file.toString());
            Log.e(TAG, uri.toString());
            // Above API 23 the file is shared through FileProvider, whose authority string must
            // match a provider declared with that authority. Older versions use a plain file URI.
            if (Build.VERSION.SDK_INT > 23) {
                uri = FileProvider.getUriForFile(mContext, "com.briteria.heberer.ipaikuaidi.express.selfupdate.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is required to start an activity from a non-activity context; the grant
            // flags let the installer open the FileProvider URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mContext.startActivity(intent);
            Log.e(TAG, uri.toString());
            if (null != downloadDialog && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            stopSelf();
        }
    }
}
