package kelvin.framework.permission;

/**
 * Called for a denied permission that the system will no longer ask for ("不再提示" was chosen),
 * so only the app settings screen can grant it.
 */
public interface PermissionProhibitedListener {
    void onProhibited(String permission);
}
