/*
 * Runs an in-app update check that falls through up to three sources and, for the app's own
 * server, downloads and installs the APK itself. update(activity, listener) starts the Xiaomi SDK
 * check. A no-update result passes to updatePgy, and a no-update result there passes to
 * updatePridania; the chain tells the UpdateVersionListener whether an update was offered. The
 * download path shares state through fields. The click handler sets appFile and context, the
 * download callback writes progress, and a Handler moves progress and completion onto the thread
 * that built it. There installAPK checks the signature before launching the system installer.
 */
package com.pridania.express.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.pridania.express.model.FileModel;
import com.pridania.express.model.PridaniaUpdateInfo;
import com.pridania.express.model.PgyUpdateInfo;
import com.pridania.express.model.iointerface.IOCallback;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;
import com.briteria.heberer.ipaikuaidi.express.activity.MyWalletActivity;
import com.briteria.heberer.ipaikuaidi.express.activity.SettingActivity;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.dialog.UpdateDialog;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.SDCardUtlis;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.Util.AppCommon;
import com.briteria.heberer.ipaikuaidi.library.Util.NetUtils;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Checks for a newer build through up to three channels in turn (Xiaomi, then Pgyer, then the
 * Pridania server) and installs a downloaded APK only after its signature matches the installed app.
 */
public class UpdateVersionPresenterCompl implements UpdateVersionPresenter {

    /**
     * Set only by the Xiaomi and Pgyer dialogs, so dismiss() can reach it; updatePridania builds
     * its own local AlertDialog.Builder that shadows this field.
     */
    private UpdateDialog.Builder builder;
    private String TAG = "更新工具";

    /**
     * Message codes for the download handler: DOWNLOAD refreshes the progress bar and
     * DOWNLOAD_FINISH starts installation.
     */
    private final int DOWNLOAD = 1;
    private final int DOWNLOAD_FINISH = 2;
    private FileModel fileModel;
    private Handler handler;
    private ProgressDialog downloadDialog;
    /**
     * Target APK path; set before downloading, replaced by the file the download reports, and read
     * by installAPK.
     */
    private File appFile;
    /**
     * Activity that installAPK and hasSameSignature use for the package manager and to start the
     * installer; the update dialog's click handler sets it before either can run.
     */
    private Activity context;
    /**
     * Last download percentage, 0 to 100, written by onLoading and read by the handler when it
     * updates the progress bar.
     */
    private int progress;

    /**
     * Receives the outcome of a check chain: true when a source offered an update, false when the
     * sources reported none or a check failed.
     */
    public interface UpdateVersionListener {
        void updateVersion(boolean isUpdate);
    }

    /**
     * Starts only the Xiaomi check, with no listener of its own and no fallback to the other
     * sources.
     */
    @Override
    public void update(Activity activity) {
        updateMI(activity);
    }

    private void updateMI(Activity activity) {
        XiaomiUpdateAgent.update(activity, Log.IS_DEBUG);
    }

    /**
     * The Xiaomi result decides whether the Pgyer or Pridania checks run at all.
     */
    public void update(final Activity activity, final UpdateVersionListener updateVersionListener) {

        // Turns off the SDK's own popup, so the dialog built below is the only prompt.
        XiaomiUpdateAgent.setUpdateAutoPopup(false);
        updateMI(activity);
        XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Starts as true, so statuses 0 and 2 through 5 report an update and skip the
                // fallbacks; only status 1 and unlisted values count as no update.
                boolean isUpdate = true;
                Log.e(TAG, "更新=" + GsonUtils.getInstance().toJson(updateInfo));
                switch (updateStatus) {
                    case 0:
                        isUpdate = true;
                        // Stored in the field so dismiss() can reach it.
                        builder = new UpdateDialog.Builder(activity);
                        builder.setTitle("版本更新提示")
                                .setMessage(updateInfo.updateLog)
                                .setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Toast.showShort(activity, "取消更新");
                                    }
                                })
                                .setPositiveButton("更新版本", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Hands download and installation to the Xiaomi SDK; this
                                        // path does not use downloadUpdateApk or the signature
                                        // check.
                                        XiaomiUpdateAgent.arrange();
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                        break;
                    case 1:
                        isUpdate = false;
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    default:
                        isUpdate = false;
                        break;
                }
                if (isUpdate) {
                    updateVersionListener.updateVersion(isUpdate);
                } else {
                    // MyWalletActivity skips Pgyer and asks the Pridania server directly.
                    if (!activity.getClass().equals(MyWalletActivity.class)) {
                        updatePgy(activity, updateVersionListener);
                    } else {
                        updatePridania(activity, updateVersionListener);
                    }
                }

            }

        });

    }

    public void updatePgy(final Activity activity, final UpdateVersionListener updateVersionListener) {
        // Debug builds skip Pgyer and go straight to the app server check.
        if (Log.IS_DEBUG) {
            updatePridania(activity, updateVersionListener);
            return;
        }
        // The second argument is the FileProvider authority, the same one installAPK uses above
        // API level 23.
        PgyUpdateManager.register(activity, "com.briteria.heberer.ipaikuaidi.express.selfupdate.fileprovider",
                new UpdateManagerListener() {

                    @Override
                    public void onUpdateAvailable(final String result) {

                        boolean isUpdate = true;
                        // A JSON error reports false and does not fall back to the Pridania server.
                        try {
                            // The SDK result is JSON whose "data" field is parsed again into
                            // PgyUpdateInfo, which supplies the release note.
                            final JSONObject jsonObject = new JSONObject(result);
                            final PgyUpdateInfo updateInfo = GsonUtils.getInstance().fromJson(jsonObject.getString("data"), PgyUpdateInfo.class);
                            Log.e(TAG, "result" + result + "\t" + updateInfo.getVersionCode() + "\t" + AppCommon.getInstance().getVersionCode());
                            // Mobile data adds a no-WiFi warning, but the WiFi check runs last and
                            // resets it to the plain heading, so WiFi wins when both report
                            // connected.
                            String messages = "更新日志";
                            if (NetUtils.isMobileConnected(activity)) {
                                messages = "你未连接WIFI\n更新日志";
                            }
                            if (NetUtils.isWifiConnected(activity)) {
                                messages = "更新日志";
                            }
                            final AppBean appBean = getAppBeanFromString(result);
                            builder = new UpdateDialog.Builder(activity);
                            builder.setTitle("版本更新提示")
                                    .setMessage(messages + "\n" + updateInfo.getReleaseNote())
                                    .setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Toast.showShort(activity, "取消更新");
                                        }
                                    })
                                    .setPositiveButton("更新版本", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Downloads from the URL in the AppBean built from the
                                            // same result string.
                                            startDownloadTask(activity, appBean.getDownloadURL());
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        } catch (JSONException e) {
                            isUpdate = false;
                            Log.e(TAG, "解析更新数据失败！", e);
                        }
                        // Reached after the dialog is shown or after a parse failure, so the
                        // listener hears true or false exactly once.
                        updateVersionListener.updateVersion(isUpdate);
                    }

                    @Override
                    public void onNoUpdateAvailable() {
                        // Pgyer reports no update, so the chain moves on to the app server.
                        updatePridania(activity, updateVersionListener);
                    }
                });
    }

    public void updatePridania(final Activity activity, final UpdateVersionListener updateVersionListener) {
        // The installed versionName is sent to the server, so a failed package lookup ends the
        // chain with false.
        PackageManager manager = activity.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(activity.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "获取版本信息失败！", e);
            updateVersionListener.updateVersion(false);
            return;
        }
        RequestParams params = new RequestParams(ApiUrl.UPDATE_VERSION);
        // os is sent as the fixed value 3, alongside the installed version name.
        params.addBodyParameter("os", String.valueOf(3));
        params.addBodyParameter("version", info.versionName);
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                // Stays false unless the response status is 1 and the parsed data has a non-zero
                // status of its own.
                boolean isUpdate = false;
                if (appResponse.getStatus() == 1) {
                    final PridaniaUpdateInfo updateInfo = GsonUtils.getInstance().fromJson(appResponse.getData(), PridaniaUpdateInfo.class);
                    if (updateInfo != null) {
                        isUpdate = updateInfo.getStatus() != 0;
                        if (isUpdate) {
                            // This local builder shadows the field, so the field keeps whatever
                            // the earlier checks stored.
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("版本更新提示")
                                    .setMessage(updateInfo.getContent())
                                    .setPositiveButton("更新版本", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The file name comes from the server version, so
                                            // "2.1.0" gives "Pridania_2.1.0.apk" in the disk cache
                                            // dir. An existing file is reused without downloading
                                            // again; installAPK's signature check guards it.
                                            String apkName = "Pridania_" + updateInfo.getVersion() + ".apk";
                                            String apkPath = SDCardUtlis.getDiskCacheDir(activity) + File.separator + apkName;
                                            Log.e(TAG, "apkPath=" + apkPath);
                                            // Both fields are set here because installAPK reads
                                            // them instead of taking parameters, whether it runs
                                            // directly or later through the handler.
                                            appFile = new File(apkPath);
                                            context = activity;
                                            if (appFile.exists()) {
                                                installAPK();
                                            } else {
                                                downloadUpdateApk(updateInfo.getDownloadUrl(), activity);
                                            }
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false);
                            // status 2 forces the update, so no "later" option
                            if (updateInfo.getStatus() != 2) {
                                // Optional updates become cancelable again, undoing the
                                // setCancelable(false) above.
                                builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Toast.showShort(activity, "取消更新");
                                    }
                                }).setCancelable(true);
                            }

                            builder.create().show();
                            // The return skips the shared listener call below, so the listener
                            // hears true exactly once.
                            updateVersionListener.updateVersion(isUpdate);
                            return;
                        }
                    }
                    // Only SettingActivity shows a no-update toast; other screens get only the
                    // listener result.
                    if (activity.getClass().equals(SettingActivity.class)) {
                        Toast.showLong(activity, "没有检测到新版本");
                    }
                } else {
                    if (activity.getClass().equals(SettingActivity.class)) {
                        Toast.showLong(activity, "没有检测到新版本");
                    }
                }
                updateVersionListener.updateVersion(isUpdate);
            }
        });
    }

    @Override
    public void dismiss() {
        if (builder != null) {
            builder.create().dismiss();
        }
        // Also unregisters the Pgyer listener registered in updatePgy.
        PgyUpdateManager.unregister();
    }

    /**
     * 下载软件相关
     *
     * @param activity
     */
    private void initDownload(Activity activity) {
        // Created without a Looper, it binds to the calling thread's looper; initDownload runs
        // from the dialog click, so messages are handled on the UI thread, where the progress
        // dialog can be touched.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWNLOAD:
                        downloadDialog.setProgress(progress);
                        break;
                    case DOWNLOAD_FINISH:
                        // 安装文件
                        installAPK();
                        break;
                    default:
                        break;
                }
            }
        };

        showDownloadDialog(activity);
        fileModel = new FileModel();
    }

    private void downloadUpdateApk(String downloadUrl, Activity activity) {
        // Initialization runs only while one of the three is unset, so the handler, dialog and
        // model are built once and reused on later downloads.
        if (handler == null || downloadDialog == null || fileModel == null) {
            initDownload(activity);
        }
        // Saves to appFile's path, which the caller built from the server's version name.
        fileModel.downloaadFile(appFile.getPath(), downloadUrl, new IOCallback.FileCallback() {

            @Override
            public void onSuccess(File file) {
                Log.e(TAG, "file=" + file.getPath());
                // The file the model reports replaces appFile, so installation uses the file
                // actually saved.
                appFile = file;
                // Installation is posted through the handler rather than called here, so it runs
                // on the handler's thread.
                handler.sendEmptyMessage(DOWNLOAD_FINISH);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "下载成功");
            }

            @Override
            public void onError(int errorCode, String msg) {
                Log.i(TAG, "下载失败");
                // On failure only the progress dialog closes; the listener was already told about
                // the update, and nothing retries.
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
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
                // Percentage from bytes: 512 of 2048 gives 0.25, times 100, cast to 25; the float
                // cast keeps integer division from yielding 0.
                progress = (int) (((float) current / total) * 100);
                handler.sendEmptyMessage(DOWNLOAD);
                Log.i(TAG, "正在下载中......" + total + "\t" + current + "\t" + isDownloading + "\t" + progress);
            }
        });
    }

    private void showDownloadDialog(Activity activity) {

        // An existing dialog is reused, and its settings are reapplied each time it is shown.
        if (downloadDialog == null) {
            downloadDialog = new ProgressDialog(activity);
        }
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Neither back nor an outside touch closes it, so it stays until an error, a signature
        // mismatch or the installer launch dismisses it.
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setTitle("正在下载更新");
        downloadDialog.setMax(100);
        downloadDialog.show();
    }

    /**
     * Accepts the APK only if it parses, carries at least one signature, has this app's package
     * name and has a signature set equal to the installed app's; any other case, including a
     * failed lookup, returns false.
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Comparing as sets ignores order and repeats, so [A, B] and [B, A] match while [A]
            // and [A, B] do not.
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "获取签名信息失败！", e);
            return false;
        }
    }

    private void installAPK() {
        // A missing file does nothing, and the progress dialog is left as it was.
        if (appFile.exists()) {
            if (!hasSameSignature(appFile)) {
                Log.e(TAG, "安装包签名不一致：" + appFile.getPath());
                // The rejected file is deleted, so the next attempt at this version finds no file
                // and downloads again instead of reusing it.
                appFile.delete();
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("file://" + appFile.toString());
            Log.e(TAG, uri.toString());
            // Above API level 23 the file is shared through the FileProvider authority; lower
            // levels use a plain file URI.
            if (Build.VERSION.SDK_INT > 23) {
                uri = FileProvider.getUriForFile(context, "com.briteria.heberer.ipaikuaidi.express.selfupdate.fileprovider", appFile);
            } else {
                uri = Uri.fromFile(appFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The grant flags let the installer read the FileProvider content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(intent);

            Log.e(TAG, uri.toString());
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
        }
    }
}
