package app.usbpermission;

/** The callback that a permission request answers with whether it was granted. */
public interface PermissionResultCallback {
    void onResult(boolean granted);
}
