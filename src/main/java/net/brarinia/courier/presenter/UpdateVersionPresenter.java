/*
 * Checks the server for a newer app version, downloads the package into the disk cache and starts
 * the system installer. version hands the parsed UpdateInfo, or null on failure, to the settings
 * view. downloadUpdateApk reports percent progress, with -1 meaning failure, and on success asks
 * the view to install the file. installAPK builds and launches the install intent;
 * downloadUpdateApk does not call it directly but goes through the view.
 */
package net.brarinia.courier.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.google.gson.reflect.TypeToken;

import java.io.File;

import kelvin.framework.file.FileManager;
import kelvin.framework.net.FileCallback;
import kelvin.framework.net.GsonUtils;
import kelvin.framework.net.HttpRequestCallBack;
import kelvin.framework.net.HttpResponseBean;
import kelvin.framework.utils.ApkPackageInfo;

import net.brarinia.courier.bean.FileModel;
import net.brarinia.courier.bean.UpdateInfo;
import net.brarinia.courier.model.SystemModel;
import net.brarinia.courier.model.UserModel;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.view.SettingView;

public class UpdateVersionPresenter extends BasePresenter {

    private UserModel userModel = new UserModel();
    private SystemModel systemModel = new SystemModel();
    private SettingView settingView;
    /**
     * Created on the first download and reused afterwards.
     */
    private FileModel fileModel;

    public UpdateVersionPresenter(SettingView settingView) {
        this.settingView = settingView;
    }

    public void version() {
        systemModel.version(new HttpRequestCallBack<UpdateInfo>() {
            @Override
            public HttpResponseBean<UpdateInfo> request(String str) {
                HttpResponseBean<UpdateInfo> fromJson = GsonUtils.getInstance().fromJson(str, new TypeToken<HttpResponseBean<UpdateInfo>>() {
                }.getType());
                return fromJson;
            }

            @Override
            public void requestSuccess(HttpResponseBean<UpdateInfo> response) {
                UpdateInfo data = response.data;
                settingView.versionUpdate(data);
            }

            @Override
            public void requestFail(int code, String msg, HttpResponseBean<UpdateInfo> obj) {
                // Null tells the view there is no update info; the error then goes to errorMsg and
                // to the view as well.
                settingView.versionUpdate(null);
                errorMsg(code, msg);
                settingView.requestFail(code, msg);
                Log.e("eee", "检测版本=" + msg);
            }
        });
    }

    public void downloadUpdateApk(String url, Context context) {
        if (fileModel == null)
            fileModel = new FileModel();
        // Every download uses the same file name in the disk cache directory.
        File file = new File(FileManager.getDiskCacheDir(), "app_update.apk");
        // Captured by the callback so the success step can pass this file to the view.
        final File apkFile = file;
        fileModel.downloaadFile(file.getPath(), url, new FileCallback() {

            @Override
            public void onWaiting() {
                Log.e("onWaiting", "等待");
            }

            // Returns null because no JSON body is parsed for a file download.
            @Override
            public HttpResponseBean request(String s) {
                return null;
            }

            @Override
            public void onStarted() {
                Log.e("onStarted", "开始");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The fraction is scaled to a whole percent and truncated, e.g. 3500 of 10000
                // bytes gives 0.35 and so progress 35.
                float value = current / (float) total;
                int progress = (int) (value * 100);
                settingView.updateProgress(progress);
            }

            @Override
            public void onCancelled() {
                Log.e("onCancelled", "取消");
            }

            @Override
            public void onFinished() {
                Log.e("onFinished", "完成");
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                Log.e("onError", "错误\t" + b);
            }

            @Override
            public void requestSuccess(HttpResponseBean response) {
                Log.e("requestSuccess", "成功回调");
                settingView.installAPK(apkFile);
            }

            @Override
            public void requestFail(int code, String msg, HttpResponseBean obj) {
                // -1 lies outside the 0 to 100 range and tells the progress display the download
                // failed.
                settingView.updateProgress(-1);
                errorMsg(code, msg);
            }
        });
    }

    /**
     * Returns true only when the file exists and ApkPackageInfo.isInstall reports false, in which
     * case the installer is started; otherwise returns false and launches nothing.
     */
    public boolean installAPK(File file, Context context) {
        if (!file.exists()) return false;
        boolean b = ApkPackageInfo.isInstall(file, context);
        if (!b) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse("file://" + file.toString());
            Uri fileUri;
            if (Build.VERSION.SDK_INT > 23) {
                fileUri = FileProvider.getUriForFile(context, "com.briteria.heberer.ipaikuaidi.express.selfupdate.fileprovider", file);
            } else {
                fileUri = Uri.fromFile(file);
            }
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            // NEW_TASK lets the intent start from a context that is not an activity, and the grant
            // flags give the installer access to the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
