/*
 * Backs the main screen. It checks for a newer app version, downloads an update APK and starts its
 * install, loads the courier detail and today's figures, and decides whether to request an
 * advertisement. Network results arrive through HttpRequestCallBack: its request method parses the
 * raw JSON into a typed HttpResponseBean before requestSuccess or requestFail runs. Download
 * progress and download failure both go to mainView.updateProgress, where -1 means failure.
 * Failures from today also pass through BasePresenter.errorMsg.
 */
package net.brarinia.courier.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Calendar;

import kelvin.framework.file.FileManager;
import kelvin.framework.net.FileCallback;
import kelvin.framework.net.GsonUtils;
import kelvin.framework.net.HttpRequestCallBack;
import kelvin.framework.net.HttpResponseBean;
import kelvin.framework.utils.ApkPackageInfo;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.FileModel;
import net.brarinia.courier.bean.TodayInfo;
import net.brarinia.courier.bean.UpdateInfo;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.model.SystemModel;
import net.brarinia.courier.model.UserModel;
import net.brarinia.courier.utils.CacheUtils;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.view.MainView;

public class MainPresenter extends BasePresenter {
    private MainView mainView;
    private SystemModel systemModel;
    private UserModel userModel;
    /**
     * Created lazily on the first download and reused after that.
     */
    private FileModel fileModel;

    public MainPresenter(MainView mainView) {
        userModel = new UserModel();
        systemModel = new SystemModel();
        this.mainView = mainView;
    }

    public void version() {
        systemModel.version(new HttpRequestCallBack<UpdateInfo>() {
            @Override
            public HttpResponseBean<UpdateInfo> request(String info) {
                // The anonymous TypeToken subclass keeps the generic type, so Gson fills data as
                // UpdateInfo rather than a raw map.
                return GsonUtils.getInstance().fromJson(info, new TypeToken<HttpResponseBean<UpdateInfo>>() {
                }.getType());
            }

            @Override
            public void requestSuccess(HttpResponseBean<UpdateInfo> responseBean) {
                UpdateInfo updateInfo = responseBean.data;
                // A null payload or a status of 0 makes no view call at all.
                if (updateInfo != null && updateInfo.getStatus() != 0) {
                    mainView.versionUpdate(updateInfo);
                }
            }

            @Override
            public void requestFail(int errorCode, String errorMsg, HttpResponseBean<UpdateInfo> responseBean) {
                Log.e("eee", "检测版本=" + errorMsg);
                // A failed check reports null to versionUpdate, whereas a success with nothing to
                // offer makes no call.
                mainView.versionUpdate(null);
            }
        });
    }

    public void downloadUpdateApk(String url, final Context context) {
        if (fileModel == null)
            fileModel = new FileModel();
        // The file name is fixed in the disk cache directory, so every download writes to the same
        // path.
        final File file = new File(FileManager.getDiskCacheDir(), "brarinia.apk");
        fileModel.downloaadFile(file.getPath(), url,
                new FileCallback() {
                    @Override
                    public void onWaiting() {
                        Log.e("onWaiting","等待");
                    }

                    @Override
                    public void onStarted() {
                        Log.e("onStarted","开始");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Percentage from bytes: current 512 of total 2048 gives 0.25 * 100 = 25.
                        // The float cast avoids integer division, which would give 0 until the
                        // last byte.
                        mainView.updateProgress((int) ((float) current / total * 100));
                    }

                    @Override
                    public void onCancelled() {
                        Log.e("onCancelled","取消");
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.e("onError","错误\t"+isOnCallback);
                        // -1 tells the view the download failed; the same value is sent on request
                        // failure or when install cannot start.
                        mainView.updateProgress(-1);
                    }

                    @Override
                    public void onFinished() {
                        Log.e("onFinished","完成");
                    }

                    @Override
                    public void requestSuccess(HttpResponseBean responseBean) {
                        Log.e("requestSuccess","成功回调");
                        // Install starts only in the success callback; if the file is missing or
                        // installAPK declines, the view gets -1.
                        if (!installAPK(file, context)) {
                            mainView.updateProgress(-1);
                        }


                    }

                    @Override
                    public void requestFail(int errorCode, String errorMsg, HttpResponseBean responseBean) {
                        mainView.updateProgress(-1);
                    }

                    @Override
                    public HttpResponseBean request(String info) {
                        // No JSON is parsed for a file download, so this returns null.
                        return null;
                    }
                });
    }

    /**
     * Returns false without starting anything when the file is absent or ApkPackageInfo.isInstall
     * is true for it; otherwise it launches the package installer and returns true.
     */
    public boolean installAPK(File apk, Context mContext) {
        if (!apk.exists() || ApkPackageInfo.isInstall(apk, mContext)) {
            return false;
        }

        Intent installApKIntent = new Intent(Intent.ACTION_VIEW);
        Uri uriForInstallPath = Uri.parse("file://" + apk.toString());
        // Above API 23, a FileProvider content URI is used, because from API 24 file URIs shared
        // with another app are rejected; on 23 and below, a plain file URI works.
        Uri uriForFile = (Build.VERSION.SDK_INT > 23 ?
                        FileProvider.getUriForFile(mContext, "com.briteria.heberer.ipaikuaidi.express.selfupdate.fileprovider", apk) :
                        Uri.fromFile(apk)
        );
        installApKIntent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        // NEW_TASK lets the install screen start from a non-Activity context, and the grant flags
        // let the installer open the content URI.
        installApKIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installApKIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mContext.startActivity(installApKIntent);
        return true;
    }

    public void courierDetail() {
        // The view itself is handed to DataCenter, and no callback is set here.
        DataCenter.courierDetail(mainView);
    }

    public void today() {
        userModel.today(new HttpRequestCallBack<TodayInfo>() {
            @Override
            public HttpResponseBean<TodayInfo> request(String info) {
                return GsonUtils.getInstance().fromJson(info, new TypeToken<HttpResponseBean<TodayInfo>>() {
                }.getType());
            }

            @Override
            public void requestSuccess(HttpResponseBean<TodayInfo> responseBean) {
                mainView.today(responseBean.data);
            }

            @Override
            public void requestFail(int errorCode, String errorMsg, HttpResponseBean<TodayInfo> responseBean) {
                mainView.requestFail(errorCode, errorMsg);
                // The view is told first; errorMsg then may post a LoginStatusEvent for its listed
                // codes.
                errorMsg(errorCode, errorMsg);
            }
        });
    }

    public void advertise() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Both cached values default to 0 when nothing is stored.
        long del = CacheUtils.getInstance().getLong(Constant.ACTIVITY_TIME, 0);
        int startNO = CacheUtils.getInstance().getInt("startNO", 0);
        // Requests an ad only when today's day of month is greater than the cached ACTIVITY_TIME
        // and startNO is below 2. On day 5 with both values unset, the request is sent; with
        // ACTIVITY_TIME 12 on day 10, or with startNO 2, nothing is sent.
        if (day > del && startNO < 2) {
            systemModel.advertise();
        }
    }
}
