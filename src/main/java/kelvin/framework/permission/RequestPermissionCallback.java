package kelvin.framework.permission;

/**
 * 权限申请结果: onGranted when every requested permission is granted, onDenied otherwise.
 */
public interface RequestPermissionCallback {
    void onGranted();

    void onDenied();
}
