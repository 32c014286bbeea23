/*
 * Downloads a file and opens it with the package installer by one of two paths, chosen by the
 * "file_type" extra. Type 0 is the default. It builds a path in the disk cache from "app_name" and
 * installs at once if that file exists. Otherwise it downloads "version_url" through FileModel,
 * and a Handler feeds a progress dialog. Type 1 queues "url" with the system DownloadManager into
 * the public Downloads folder. The registered completion receiver then calls checkDownloadStatus,
 * which installs on success. The service stops itself after launching the installer or after a
 * reported failure.
 */
package net.brarinia.courier.service;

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

import java.io.File;
import java.io.IOException;

import kelvin.framework.file.FileManager;
import kelvin.framework.net.FileCallback;
import kelvin.framework.net.HttpResponseBean;

import net.brarinia.courier.bean.FileModel;
import net.brarinia.courier.utils.Log;

/**
 * 下载服务
 */

public class DownloadService extends Service {
    private String TAG = "下载服务";
    private FileModel fileModel;
    private ProgressDialog downloadDialog;
    private Context mContext;
    private Handler handler;
    /**
     * Download progress in thousandths, to match the dialog maximum of 1000.
     */
    private int progress;
    private File appFile;
    private String versionUrl;
    private String appName;
    private String apkPath;
    private DownloadManager downloadManager;
    /**
     * Id returned by DownloadManager.enqueue; checkDownloadStatus queries only this download.
     */
    private long mTaskId;
    private static final int FILE_TYPE_APK = 0;
    public static final int FILE_TYPE_IMAGE = 1;
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;

    //广播接受者，接收下载状态
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "广播接受者，接收下载状态");
            // The receiver is registered only for download completion, so each completion
            // broadcast leads to the status check, which decides whether to install.
            checkDownloadStatus();
        }

    };

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = getApplicationContext();
        // A null intent, as on a restart by the system, gives -1, which matches no case, so
        // nothing starts; a missing extra falls back to the APK path.
        int type = intent == null ? -1 : intent.getIntExtra("file_type", FILE_TYPE_APK);
        switch (type) {
            case FILE_TYPE_APK:
                apkFileType(intent);
                break;
            case FILE_TYPE_IMAGE:
                String url = intent.getStringExtra("url");
                String fileName = intent.getStringExtra("name");
                downloadAPK(url, fileName);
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
        // downloadManager is set only in downloadAPK, just before the receiver is registered. This
        // test therefore skips unregistering when no registration was made, since unregistering an
        // unregistered receiver throws.
        if (downloadManager != null) mContext.unregisterReceiver(receiver);
        Log.e(TAG, "onDestroy");
    }

    /**
     * 显示进度条对话框
     */
    private void showDownloadDialog() {
        if (null == downloadDialog)
            downloadDialog = new ProgressDialog(this.mContext);
        // The dialog is built on the application context, which has no activity window, so it is
        // given a system alert window type in order to be shown at all.
        downloadDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setTitle("正在下载更新");
        downloadDialog.setMax(1000);
        downloadDialog.show();
    }

    /**
     * 通过系统下载管理器下载文件
     *
     * @param url  下载链接
     * @param name 文件名
     */
    private void downloadAPK(String url, String name) {
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Empty names, and names that resolve outside Downloads such as "../x.apk", are rejected
        // before any state changes or any download is queued.
        if (TextUtils.isEmpty(name) || !isInsideDirectory(downloadDir, new File(downloadDir, name))) {
            Log.e(TAG, "name=" + name);
            return;
        }
        appName = name;
        //创建下载任务
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);//漫游网络是否可以下载

        //设置文件类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is guessed from the URL extension; an unknown extension gives null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);

        //在通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);

        //sdcard的目录下的Download文件夹 (checkDownloadStatus reads it there)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        //将下载请求加入下载队列，返回的id用于查询下载状态
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        mTaskId = downloadManager.enqueue(request);

        //注册广播接收者，监听下载状态
        mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * 下载app
     */
    private void downloadUpdateApk(String download_url) {
        // FileModel saves to apkPath, which apkFileType sets before calling this. The callbacks
        // reach the dialog only through handler messages: DOWNLOAD for progress and
        // DOWNLOAD_FINISH for install.
        showDownloadDialog();
        // 下载文件
        fileModel.downloaadFile(apkPath, download_url, new FileCallback() {
            @Override
            public HttpResponseBean request(String url) {
                return null;
            }

            @Override
            public void requestSuccess(HttpResponseBean httpResponseBean) {
                handler.sendEmptyMessage(DOWNLOAD_FINISH);
            }

            @Override
            public void requestFail(int i, String s, HttpResponseBean httpResponseBean) {
            }

            public void onSuccess() {
                Log.i(TAG, "下载成功");
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.i(TAG, "下载失败");
                // A failed download closes the dialog and ends the service without trying to
                // install.
                downloadDialog.dismiss();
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
            public void onLoading(long total, long current,
                                  boolean isDownloading) {
//                    数据读取进度回调
                progress = (int) (current / (float) total * 1000);
                handler.sendEmptyMessage(DOWNLOAD);
                Log.i(TAG, "正在下载中......" + total + "\t" + current + "\t" + isDownloading+"\t"+progress);

            }
        });
    }

    private void apkFileType(Intent intent) {
        versionUrl = intent.getStringExtra("version_url");
        appName = intent.getStringExtra("app_name");
        fileModel = new FileModel();
        if (!TextUtils.isEmpty(versionUrl) && !TextUtils.isEmpty(appName)) {
            // The APK is kept in the disk cache under app_name, so a file left by an earlier run
            // is installed without being downloaded again.
            apkPath = FileManager.getDiskCacheDir() + File.separator + appName;
            Log.e(TAG, "apkPath=" + apkPath);
            appFile = new File(apkPath);
            // An app_name that resolves outside the cache directory stops the service before any
            // file is opened or fetched.
            if (!isInsideDirectory(new File(String.valueOf(FileManager.getDiskCacheDir())), appFile)) {
                Log.e(TAG, "appName=" + appName);
                stopSelf();
                return;
            }
            if (appFile.exists()) {
                installAPK(appFile);
            } else {
                downloadUpdateApk(versionUrl);
            }
        }
        Log.e(TAG, "versionUrl=" + versionUrl + "\t" + "appName=" + appName);
        // The Handler moves callback results onto the thread that runs onStartCommand, the main
        // thread, where the dialog can be updated.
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
     * Compares canonical paths, which resolve ".." and symbolic links. The file path must start
     * with the directory path plus a separator, so a sibling such as "/cache2/a" does not count as
     * inside "/cache". Any IOException during resolving counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 检查下载状态
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(mTaskId);
        Cursor c = downloadManager.query(query);
        // An empty cursor, when no download has this id, leaves everything as it is.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Paused, pending and running states need no action here.
                case DownloadManager.STATUS_PAUSED://下载暂停
                    break;
                case DownloadManager.STATUS_PENDING:// 下载延迟
                    break;
                case DownloadManager.STATUS_RUNNING:// 正在下载
                    break;
                case DownloadManager.STATUS_SUCCESSFUL://下载完成
                    // The path is rebuilt from appName and the Downloads folder, matching where
                    // downloadAPK asked DownloadManager to save the file.
                    apkPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + appName;
                    Log.e(TAG, "apkPath=" + apkPath);
                    installAPK(new File(apkPath));
                    stopSelf();
                    break;
                case DownloadManager.STATUS_FAILED://下载失败
                    stopSelf();
                    break;
            }
        }
    }

    // 安装下载的APK
    protected void installAPK(File apkfile) {
        // A missing file returns without stopping the service or closing the dialog.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // apkUrl is built only for the log line below; the installer is given fileUri.
        Uri apkUrl = Uri.parse("file://" + apkfile.toString());
        Log.e(TAG, apkUrl.toString());
        Uri fileUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Android 7.0 以上通过 FileProvider 提供文件
            fileUri = FileProvider.getUriForFile(mContext, "com.briteria.heberer.ipaikuaidi.express.selfupdate.fileprovider", apkfile);
        } else {
            fileUri = Uri.fromFile(apkfile);
        }
        i.setDataAndType(fileUri, "application/vnd.android.package-archive");

        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity. The grant flags let the installer read the content URI.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mContext.startActivity(i);
        Log.e(TAG, fileUri.toString());


        if (null != downloadDialog && downloadDialog.isShowing()) downloadDialog.dismiss();
        // Each launched install ends the service, which then runs onDestroy and unregisters the
        // receiver if one was registered.
        stopSelf();
    }
}
