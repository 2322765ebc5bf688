/*
 * Runs when a USB permission request has waited too long and no result broadcast has settled it.
 * It takes the request by removing its vid:pid key from the manager's map. It then searches the
 * current device list for a device with the same ids that now holds permission, and answers the
 * callback with what it finds. Finally it logs the outcome, records a failure on timeout, and
 * sends an event. The broadcast receiver also checks completed and removes the request from these
 * maps.
 */
package app.usbpermission;

import android.hardware.usb.UsbDevice;

import java.util.Collection;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionTimeoutTask implements Runnable {
    public final PendingPermission pending;
    public final UsbPermissionManager manager;
    public final String key;
    public final int vid;
    public final int pid;

    public PermissionTimeoutTask(PendingPermission pendingPermission, UsbPermissionManager usbPermissionManager, String key, int vid, int pid) {
        this.pending = pendingPermission;
        this.manager = usbPermissionManager;
        this.key = key;
        this.vid = vid;
        this.pid = pid;
    }

    @Override
    public final void run() {
        // Returns early when a broadcast has already answered this request.
        if (this.pending.completed) {
            return;
        }
        // The removal returns whatever is stored under the vid:pid key, which may be a newer
        // request than the one this task was created for. That returned instance is the one
        // answered.
        PendingPermission removed = this.manager.pendingByVidPid.remove(key);
        // Null means another path already removed the entry.
        if (removed == null || removed.completed) {
            return;
        }
        // Re-check whether Android granted the permission without delivering the result broadcast.
        Collection values = this.manager.usbManager.getDeviceList().values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        Iterator it = values.iterator();
        Object match;
        while (true) {
            if (!it.hasNext()) {
                match = null;
                break;
            }
            match = it.next();
            UsbDevice usbDevice = (UsbDevice) match;
            // A device counts only when its vendor id, product id and held permission all match,
            // and the first such device ends the search.
            if (usbDevice.getVendorId() != vid || usbDevice.getProductId() != pid || !this.manager.usbManager.hasPermission(usbDevice)) {
                continue;
            }
            break;
        }
        UsbDevice grantedDevice = (UsbDevice) match;
        boolean granted = grantedDevice != null;
        // Also drops the request's entry by device path, so a later broadcast cannot find it.
        this.manager.pendingByName.remove(removed.originalName);
        removed.completed = true;
        try {
            // Callback errors are swallowed so that the logging and the event below still run.
            removed.result.onResult(granted);
        } catch (Throwable ignored) {
        }
        String originalName = removed.originalName;
        String outcome = granted ? "granted_after_timeout_recheck" : "timeout";
        UsbPermissionManager.logPermission("final", "usb", originalName, vid, pid, removed.deviceClass, granted, outcome);
        if (!granted) {
            // A failure is recorded only when the recheck found no permitted device.
            this.manager.recordFailure(removed.originalName, vid, pid, "usb_permission_timeout", "Android did not deliver a stable USB permission result before timeout.");
        }
        String eventType = granted ? "permission_timeout_granted" : "permission_timeout_failed";
        // The event type tells a late grant found by the recheck apart from a real timeout.
        this.manager.sendEvent(MapsKt.mapOf(new Pair[] {new Pair("type", eventType), new Pair("originalName", removed.originalName), new Pair("vid", Integer.valueOf(vid)), new Pair("pid", Integer.valueOf(pid))}));
    }
}
