/*
 * Turns the courier's network, review and device state into one status banner, then routes a tap
 * on that banner to the matching action. showStatus checks connectivity first, then the review
 * status, then location permission, location accuracy and notification permission. It stores the
 * resulting code in status and the HTML text in hint, then gives an icon and the rendered Spanned
 * to the view. carryUto reads that stored code, so it acts on whatever showStatus last decided and
 * should run only after showStatus.
 */
package net.brarinia.courier.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.net.Network;
import kelvin.framework.permission.PermissionManager;
import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.PhoneUtils;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.location.LocationUtils;
import net.brarinia.courier.model.UserModel;
import net.brarinia.courier.ui.activity.MainActivity;
import net.brarinia.courier.ui.activity.attestation.AttestationInfoActivity;
import net.brarinia.courier.utils.JumpSystemInterface;
import net.brarinia.courier.utils.MyStatistics;
import net.brarinia.courier.view.StatusHintView;

public class StatusHintPresenter {

    private static final String TAG = "状态操作";
    private UserModel userModel;
    private StatusHintView hintView;
    /**
     * Code shared by showStatus and carryUto: 0 not submitted, 1 approved and ready, 2 under
     * review, 3 rejected, 4 offline, 5 location permission missing, 6 location not in high
     * accuracy mode, 7 notifications off.
     */
    private int status;
    /**
     * HTML rendered into the banner; it starts empty and is only ever overwritten, so a branch
     * that skips it keeps the previous text.
     */
    private String hint = "";
    private LocationUtils locationUtil;
    private PermissionManager.PermissionOperator operator;

    public StatusHintPresenter(StatusHintView hintView) {
        this.hintView = hintView;
        userModel = new UserModel();
    }

    public void courierDetail() {
        DataCenter.courierDetail(hintView);
    }

    public void showStatus(Context context, UserDetailBean data) {
        boolean netConnected = Network.isNetConnected(context);
        // The location icon is the default and stays for codes 5 and 6, which never reassign it.
        int drawableRes = R.drawable.ic_status_location;
        if (netConnected) {
            //有网络
            if (data.getAuth_status() == 1) {
                //审核通过，状态变为接单
                //判断定位权限
                boolean hasPermission = PermissionManager.checkPermissionsGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
                // Checks run in a fixed order, so only the first failing one is reported; e.g.
                // with permission granted but low accuracy the code becomes 6 even if
                // notifications are also off.
                if (!hasPermission) {
                    showHint();
                    status = 5;
                } else {
                    // LocationUtils is created on first need and reused by later calls.
                    if (locationUtil == null)
                        locationUtil = new LocationUtils();
                    boolean isHightAccuracy = locationUtil.isHightAccuracy(context);
                    if (!isHightAccuracy) {
                        showHint();
                        status = 6;
                    } else {
                        //判断通知权限
                        boolean enabled = PermissionManager.notificationEnabled(context);
                        if (enabled) {
                            drawableRes = R.drawable.ic_status_;
                            hint = "你提交的基本信息已经通过审核点击这里可以接单";
                            status = 1;
                        } else {
                            //未开启通知权限
                            hint = "开启通知";
                            status = 7;
                            drawableRes = R.drawable.ic_state_push;
                        }
                    }
                }
            } else {
                int auth_status = data.getAuth_status();
                switch (auth_status) {
                    case 0:
                        //未审核，状态变成提交
                        hint = "<font color=\"#576B95\">立即提交信息</font>，通过审核后可接单赚钱了";
                        status = 0;
                        drawableRes = R.drawable.ic_state_push;
                        break;

                    case 2:
                        //审核中，状态变成审核
                        drawableRes = R.drawable.ic_status_review;
                        hint = "你提交的信息正在等待审核，审核结果由示例平台短信通知";
                        status = 2;
                        break;

                    case 3:
                        //审核失败，状态变成重新提交
                        drawableRes = R.drawable.ic_status_fail;
                        // A reason sent by the server, when present, replaces the default sentence
                        // and gets the retry link appended.
                        if (!TextUtils.isEmpty(data.getAuth_result()))
                            hint = data.getAuth_result() + "<font color=\"#576B95\">重新提交</font>";
                        else
                            hint = "你提交的信息未通过审核，请<font color=\"#576B95\">重新提交</font>";
                        status = 3;
                        break;

                    // An unknown review code changes only the icon; hint and status keep their
                    // values from the previous call, which are empty text and 0 the first time.
                    default:
                        drawableRes = R.drawable.ic_state_push;
                        break;
                }
            }
        } else {
            //无网络
            drawableRes = R.drawable.ic_status_network;
            hint = "没有链接到网络，请打开网络或者<font color=\"#576B95\">刷新</font>";
            // Offline wins over every review and permission check, since none of them is evaluated
            // without a connection.
            status = 4;
        }
        Spanned content;
        // API 24 added the flags overload of Html.fromHtml, and older devices use the
        // single-argument form; in both cases the font tags become colored spans.
        if (Build.VERSION.SDK_INT >= 24) {
            content = Html.fromHtml(hint, Html.FROM_HTML_MODE_LEGACY);
        } else {
            content = Html.fromHtml(hint);
        }
        hintView.showStatus(drawableRes, content);
    }

    /**
     * Sets only hint, never status or the icon, so callers assign the code themselves. The brand
     * from PhoneUtils, compared case-insensitively, picks a template that names that brand's
     * location setting and the mode to choose; an empty or unmatched brand gets the generic
     * message.
     */
    private void showHint() {
        String deviceBrand = PhoneUtils.getDeviceBrand();
        if (TextUtils.isEmpty(deviceBrand))
            hint = "没有开启定位权限，请<font color=\"#576B95\">开启定位</font>才可以正常接单";
        else if ("Xiaomi".equalsIgnoreCase(deviceBrand))
            hint = String.format("您的手机未开启定位权限，请开启<font color=\"#576B95\">%s</font>并将定位模式设为<font color=\"#000000\">%s</font>,即可开始接单", "位置服务", "高精确度");
        else if ("HUAWEI".equalsIgnoreCase(deviceBrand))
            hint = String.format("您的手机未开启定位权限，请开启<font color=\"#576B95\">%s</font>并将定位模式设为<font color=\"#000000\">%s</font>,即可开始接单", "访问我的位置信息", "使用GPS、WLAN和移动网络");
        else if ("vivo".equalsIgnoreCase(deviceBrand) || "oppo".equalsIgnoreCase(deviceBrand))
            hint = String.format("您的手机未开启定位权限，请开启<font color=\"#576B95\">%s</font>并将定位模式设为<font color=\"#000000\">%s</font>,即可开始接单", "定位服务", "准确度高");
        else if ("meizu".equalsIgnoreCase(deviceBrand))
            hint = String.format("您的手机未开启定位权限，请开启<font color=\"#576B95\">%s</font>并将定位模式设为<font color=\"#000000\">%s</font>,即可开始接单", "定位服务", "同时使用网络和GPS定位");
        else if ("samsung".equalsIgnoreCase(deviceBrand))
            hint = String.format("您的手机未开启定位权限，请开启<font color=\"#576B95\">%s</font>并将定位模式设为<font color=\"#000000\">%s</font>,即可开始接单", "定位服务", "使用网络和GPS定位");
        else if ("lenovo".equalsIgnoreCase(deviceBrand))
            hint = String.format("您的手机未开启定位权限，请开启<font color=\"#576B95\">%s</font>并将定位模式设为<font color=\"#000000\">%s</font>,即可开始接单", "位置服务", "高准确度");
        else if ("Coolpad".equalsIgnoreCase(deviceBrand))
            hint = String.format("您的手机未开启定位权限，请开启<font color=\"#576B95\">%s</font>并将定位模式设为<font color=\"#000000\">%s</font>,即可开始接单", "位置与安全", "使用无线网络和使用GPS卫星");
        else if ("GIONEE".equalsIgnoreCase(deviceBrand))
            hint = String.format("您的手机未开启定位权限，请开启<font color=\"#576B95\">%s</font>并将定位模式设为<font color=\"#000000\">%s</font>,即可开始接单", "位置信息", "高准确度");
        else
            hint = "没有开启定位权限，请<font color=\"#576B95\">开启定位</font>才可以正常接单";
    }

    /**
     * Codes 0 and 3 open the submission form, 5 requests location permission, 6 opens system
     * location settings and counts a statistics event, and 7 opens notification settings. Code 2
     * has no case, so a tap during review does nothing.
     */
    public void carryUto(MainActivity context) {
        switch (status) {
            case 0:
            case 3:
                //立即提交
                ActivityStackManager.getInstance().openActivity(AttestationInfoActivity.class);
                break;

            case 1:
                context.switchConent(1);

                break;

            case 5:
                //申请位置权限
                context.checkPermissionsPerform(Manifest.permission.ACCESS_FINE_LOCATION);
                break;

            case 6:
                //打开定位设置
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                MyStatistics.addCountEvent("Dw-DingWeiSheZhi");
                break;

            case 4:
                // Offline retry: switches to content 1 when the activity's showStatus returns
                // false, otherwise to 0.
                context.switchConent(!context.showStatus() ? 1 : 0);
                break;

            case 7:
                //打开通知设置
                new JumpSystemInterface().jumpNotification(context);
                break;
        }
    }
}
