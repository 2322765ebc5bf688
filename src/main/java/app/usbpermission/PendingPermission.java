/*
 * Records one outstanding USB permission request: the device path it was made for, its vendor and
 * product ids, its USB class and the callback to answer. The broadcast receiver and the timeout
 * task reach an instance through the manager's maps. Each of them sets completed before it invokes
 * the callback, so the other can see the request is settled.
 */
package app.usbpermission;

public final class PendingPermission {
    public final String originalName;
    public final int vid;
    public final int pid;
    public final int deviceClass;
    public final PermissionResultCallback result;
    /**
     * Volatile, so that a write made on one thread is seen by other threads that read it.
     */
    public volatile boolean completed;

    public PendingPermission(String originalName, int vid, int pid, int deviceClass, PermissionResultCallback result) {
        this.originalName = originalName;
        this.vid = vid;
        this.pid = pid;
        this.deviceClass = deviceClass;
        this.result = result;
        this.completed = false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The completed flag is part of equality, so a completed instance no longer equals an
        // otherwise identical pending one.
        return (obj instanceof PendingPermission) && this.originalName.equals(((PendingPermission) obj).originalName) && this.vid == ((PendingPermission) obj).vid && this.pid == ((PendingPermission) obj).pid && this.deviceClass == ((PendingPermission) obj).deviceClass && this.result.equals(((PendingPermission) obj).result) && this.completed == ((PendingPermission) obj).completed;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with factor 31, starting from originalName and ending with completed,
        // in the order equals compares them.
        return Boolean.hashCode(this.completed) + ((this.result.hashCode() + ((Integer.hashCode(this.deviceClass) + ((Integer.hashCode(this.pid) + ((Integer.hashCode(this.vid) + (this.originalName.hashCode() * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "PendingPerm(originalName=" + this.originalName + ", vid=" + this.vid + ", pid=" + this.pid + ", deviceClass=" + this.deviceClass + ", result=" + this.result + ", completed=" + this.completed + ")";
    }
}
