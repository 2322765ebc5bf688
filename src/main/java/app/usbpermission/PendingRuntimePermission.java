/*
 * Records a pending request for Android's CAMERA runtime permission, together with the callback to
 * answer and optional details of the USB device involved. The permission is not stored in a field:
 * toString prints it as a constant, and hashCode folds in its string first. equals compares only
 * the callback and the four device fields. The device name, vid, pid and class may each be null.
 */
package app.usbpermission;

import android.Manifest;

import kotlin.jvm.internal.Intrinsics;

public final class PendingRuntimePermission {
    public final PermissionResultCallback result;
    public final String deviceName;
    public final Integer vid;
    public final Integer pid;
    public final Integer deviceClass;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Intrinsics.areEqual lets a null device field match only null. The callback is compared
        // with its own equals, so it must be non-null.
        return (obj instanceof PendingRuntimePermission) && this.result.equals(((PendingRuntimePermission) obj).result) && Intrinsics.areEqual(this.deviceName, ((PendingRuntimePermission) obj).deviceName) && Intrinsics.areEqual(this.vid, ((PendingRuntimePermission) obj).vid) && Intrinsics.areEqual(this.pid, ((PendingRuntimePermission) obj).pid) && Intrinsics.areEqual(this.deviceClass, ((PendingRuntimePermission) obj).deviceClass);
    }

    @Override
    public final int hashCode() {
        // The CAMERA permission that toString names comes first. Null fields add 0. Values are
        // folded with factor 31 in the same field order equals compares.
        int hash = (this.result.hashCode() + (Manifest.permission.CAMERA.hashCode() * 31)) * 31;
        String name = this.deviceName;
        int hash2 = (hash + (name == null ? 0 : name.hashCode())) * 31;
        Integer vendor = this.vid;
        int hash3 = (hash2 + (vendor == null ? 0 : vendor.hashCode())) * 31;
        Integer product = this.pid;
        int hash4 = (hash3 + (product == null ? 0 : product.hashCode())) * 31;
        Integer usbClass = this.deviceClass;
        return hash4 + (usbClass != null ? usbClass.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "PendingRuntimePerm(permission=android.permission.CAMERA, result=" + this.result + ", deviceName=" + this.deviceName + ", vid=" + this.vid + ", pid=" + this.pid + ", deviceClass=" + this.deviceClass + ")";
    }

    /**
     * Only the callback is dereferenced by equals and hashCode. The other four arguments may be
     * null.
     */
    public PendingRuntimePermission(PermissionResultCallback result, String deviceName, Integer vid, Integer pid, Integer deviceClass) {
        this.result = result;
        this.deviceName = deviceName;
        this.vid = vid;
        this.pid = pid;
        this.deviceClass = deviceClass;
    }
}
