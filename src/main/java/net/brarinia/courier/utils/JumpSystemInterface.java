/*
 * Opens vendor system screens where the user can let the app auto-start or change its notification
 * settings. isSupport reports whether the device brand has a known auto-start screen. jumpAutoRun
 * picks a component by the upper-cased brand and the SDK level and starts it; on any exception it
 * opens the general Settings page instead. jumpNotification always opens this app's details page.
 * isBoot reports whether SyncBroadcastReceiver is currently enabled.
 */
package net.brarinia.courier.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;

import java.util.List;

import kelvin.framework.utils.PhoneUtils;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.reciver.SyncBroadcastReceiver;

public class JumpSystemInterface {
    private final String TAG = "系统设置";
    /**
     * Brand names are stored in upper case because both switch statements compare them with the
     * upper-cased device brand. As final fields set from literals, they are constant expressions
     * and can serve as case labels.
     */
    private final String Xiaomi = "XIAOMI";
    private final String HONOR = "HONOR";
    private final String HUAWEI = "HUAWEI";
    private final String vivo = "VIVO";
    private final String Meizu = "MEIZU";
    private final String OPPO = "OPPO";
    private final String Google = "GOOGLE";

    /**
     * Returns the manufacturer name from PhoneUtils. Only the samsung check in jumpAutoRun uses
     * it, while every other brand decision uses getDeviceBrand.
     */
    private static String getMobileType() {
        PhoneUtils.getDeviceInfo();
        PhoneUtils.getDeviceInfoAll();
        return PhoneUtils.getManufacturer();
    }

    /**
     * 支持自启动的手机类型
     */
    public boolean isSupport() {
        // Checks the same brand value that jumpAutoRun switches on, so a true result means
        // jumpAutoRun has a vendor screen for this device.
        return isSupport(PhoneUtils.getDeviceBrand());
    }

    public boolean isSupport(@NonNull String deviceBrand) {
        Log.e(TAG, "deviceBrand=" + deviceBrand);
        switch (deviceBrand.toUpperCase()) {
            case Xiaomi:
            case HONOR:
            case vivo:
            case HUAWEI:
            case OPPO:
            case Meizu:
                return true;
        }
        return false;
    }

    private void showtip() {
    }

    /**
     * 跳到目标应用的权限前设置界面
     *
     * @param context
     */
    public void jumpAutoRun(Context context) {
        Intent intent = new Intent();
        try {
            // NEW_TASK lets the activity start from a Context that is not an Activity, such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName comp = null;

            // Each vendor branch sets comp. The Letv and default branches set an action and data
            // on the intent and leave comp null.
            switch (PhoneUtils.getDeviceBrand().toUpperCase()) {
                case Xiaomi://小米
                    comp = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                    break;
                case HONOR://华为
                case HUAWEI:
                    // The Huawei screen depends on the SDK level. Level 26 and up gets
                    // StartupAppControlActivity, levels 23 to 25 get StartupNormalAppListActivity,
                    // and anything lower gets the permission manager's main screen.
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");//华为自启动
                    } else if (android.os.Build.VERSION.SDK_INT >= 23) {
                        comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");//华为自启动
                    } else {
                        comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.com.huawei.permissionmanager.ui.MainActivity");//华为自启动
                    }
                    break;
                case vivo://vivo自启动添加
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        comp = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");

                    } else {
                        comp = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.SoftwareManagerActivity");
                    }
                    break;
                case Meizu://魅族
                    comp = ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity");
                    break;
                case OPPO://oppo
                    // The OPPO levels are matched exactly rather than as ranges. Level 24 gets the
                    // coloros startup list, while level 22, 25 or 27 falls through to the power
                    // usage screen.
                    if (android.os.Build.VERSION.SDK_INT == 19) {
                        comp = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");//自启动
                    } else if (android.os.Build.VERSION.SDK_INT == 21) {
                        comp = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
                    } else if (android.os.Build.VERSION.SDK_INT == 23 || android.os.Build.VERSION.SDK_INT == 24 || android.os.Build.VERSION.SDK_INT == 26) {
                        comp = ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity");
                    } else {
                        comp = new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
                    }
                    break;
                case "ulong":
                    comp = new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity");//自启动
                    break;
                case "LGE":
                case "google":
                    comp = ComponentName.unflattenFromString("com.android.settings/.Settings$DevelopmentSettingsActivity");
                    break;
                case "Letv":
                    intent.setAction("com.letv.android.permissionautoboot");
                    break;
                case "samsung":
                    comp = ComponentName.unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity");//自启动
                    break;
                default:
                    // The default branch opens this app's details page through the standard action
                    // and a package URI. Only levels 8 and below use the older InstalledAppDetails
                    // class with the package name passed as an extra.
                    if (android.os.Build.VERSION.SDK_INT >= 9) {
                        Log.e("HLQ_Struggle", PhoneUtils.getDeviceBrand() + "\tAPPLICATION_DETAILS_SETTINGS");
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    } else if (android.os.Build.VERSION.SDK_INT <= 8) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                    }
                    break;
            }

            // Passing null here leaves the intent implicit, so the Letv and default branches
            // resolve by action and data.
            intent.setComponent(comp);
            // A missing vendor screen is logged here and then falls through to the general
            // settings page below.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Log.f(TAG, "跳转系统界面错误！", e);
                throw e;
            }

            isBoot();
            PhoneUtils.getDeviceBrand().equals("Xiaomi");

            String mobileType = getMobileType();

            // When the manufacturer is samsung, the same intent is started again, but only if at
            // least one activity handling CATEGORY_DEFAULT resolves it.
            if (mobileType.equalsIgnoreCase("samsung")) {
                //Check if you have an activity that can handle that intent.
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (activities.size() > 0) {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {

            //抛出异常就直接打开设置页面
            Log.f("HLQ_Struggle", "抛出异常就直接打开设置页面\t" + e.getLocalizedMessage(), e);
            // Any exception from the try block, including the rethrown start failure, ends here.
            // This fallback start is not guarded, so if it fails the exception reaches the caller.
            intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }
    }


    public boolean isSupportNotification() {
        return isSupportNotification(PhoneUtils.getDeviceBrand());
    }

    /**
     * Matches the brand as given, case-sensitively, and returns true only for exactly "XIAOMI",
     * "OPPO" or "MEIZU". A null brand throws a NullPointerException at the switch.
     */
    private boolean isSupportNotification(String brand) {
        boolean isTips = false;
        switch (brand) {
            case Xiaomi:
            case OPPO:
            case Meizu:
                isTips = true;
                break;
            default:
                break;
        }

        return isTips;

    }

    /**
     * 方法描述：跳到目标应用的应用详情设置界面
     */
    public void jumpNotification(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String mobileType = PhoneUtils.getDeviceBrand();
        switch (mobileType.toUpperCase()) {
            case Xiaomi:
            case OPPO:
            case Meizu:
            case Google:
            default:
                break;
        }

        // The app details page is opened for every brand, with the package given as a URI.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Clearing the component keeps the intent implicit, so the system resolves it from the
        // action.
        intent.setComponent(null);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Unlike jumpAutoRun, a failure here is only logged and no fallback screen opens.
            Log.f(TAG, "跳转系统界面错误！", e);
        }
    }

    /**
     * 判断同步广播接收器是否已启用
     *
     * @return
     */
    public boolean isBoot() {
        // The default state is 0 for a receiver never toggled at runtime, so the manifest value
        // decides in that case.
        ComponentName componentName = new ComponentName(IApplication.getInstance(), SyncBroadcastReceiver.class);
        int enabledState = IApplication.getInstance().getPackageManager().getComponentEnabledSetting(componentName);
        Log.f("isBoot", "isBoot=" + enabledState);
        if (enabledState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            try {
                // With no runtime override, the manifest's enabled flag for the receiver decides
                // the result.
                return IApplication.getInstance().getPackageManager().getReceiverInfo(componentName, 0).enabled;
            } catch (PackageManager.NameNotFoundException e) {
                // If the receiver is not found in the package, it is treated as disabled.
                return false;
            }
        }
        // Every explicit state other than enabled, such as disabled, returns false.
        return enabledState == 1;//PackageManager.COMPONENT_ENABLED_STATE_ENABLED
    }

}
