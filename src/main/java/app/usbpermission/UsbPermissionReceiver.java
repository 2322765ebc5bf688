/*
 * Handles three kinds of broadcast, chosen by variant, with owner cast to the matching type.
 * Variant 0 turns USB attach and detach actions into a devices-changed notification on the
 * manager. Variant 1 settles a pending USB permission request when the manager's permission action
 * arrives. Any other variant finishes a WebViewActivity on a close action. For a permission result
 * it finds the pending request and checks a reported grant against the current device list. It
 * then records failures and re-enumeration and answers the callback. It sends a permission_result
 * event and a devices-changed notification even when no request matched.
 */
package app.usbpermission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import io.flutter.plugins.urllauncher.WebViewActivity;

import java.util.Collection;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class UsbPermissionReceiver extends BroadcastReceiver {
    public final int variant;
    public final Object owner;

    public UsbPermissionReceiver(int variant, Object owner) {
        super();
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                String action = intent.getAction();
                // Other actions are ignored. When the intent has no device extra, the notification
                // gets a null name.
                if (action != null && (action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED") || action.equals("android.hardware.usb.action.USB_DEVICE_DETACHED"))) {
                    UsbDevice changedDevice = UsbPermissionManager.getUsbDeviceExtra(intent);
                    ((UsbPermissionManager) this.owner).notifyDevicesChanged(action, changedDevice != null ? changedDevice.getDeviceName() : null);
                    break;
                }
                break;
            case 1:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                // Only the manager's own permission action is handled, and a null action never
                // matches.
                if (Intrinsics.areEqual(intent.getAction(), ((UsbPermissionManager) this.owner).permissionAction)) {
                    UsbDevice device = UsbPermissionManager.getUsbDeviceExtra(intent);
                    // A missing extra counts as a denial.
                    boolean booleanExtra = intent.getBooleanExtra("permission", false);
                    String deviceName = device != null ? device.getDeviceName() : null;
                    // -1 marks the ids as unknown when the intent carries no device, and then no
                    // vid:pid key is built.
                    int vendorId = device != null ? device.getVendorId() : -1;
                    int productId = device != null ? device.getProductId() : -1;
                    // Vendor 1234 and product 5678 give the key "1234:5678", both in decimal.
                    String vidPidKey = (vendorId < 0 || productId < 0) ? null : vendorId + ":" + productId;
                    // Looks up by name first, then by vid:pid, so a request still matches if the
                    // device came back under a new path. The request's entries leave both maps
                    // below, so neither the timeout task nor a later broadcast finds it again.
                    PendingPermission pending = deviceName != null ? ((UsbPermissionManager) this.owner).pendingByName.remove(deviceName) : null;
                    if (pending == null && vidPidKey != null) {
                        pending = ((UsbPermissionManager) this.owner).pendingByVidPid.remove(vidPidKey);
                    }
                    // A reported grant only counts if a matching device actually holds the permission.
                    boolean granted = false;
                    if (booleanExtra && vendorId >= 0 && productId >= 0) {
                        try {
                            Collection values = ((UsbPermissionManager) this.owner).usbManager.getDeviceList().values();
                            Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
                            // If listing devices throws, or no device matches, granted stays
                            // false.
                            if (!values.isEmpty()) {
                                Iterator it = values.iterator();
                                while (it.hasNext()) {
                                    UsbDevice usbDevice = (UsbDevice) it.next();
                                    if (usbDevice.getVendorId() == vendorId && usbDevice.getProductId() == productId && ((UsbPermissionManager) this.owner).usbManager.hasPermission(usbDevice)) {
                                        granted = booleanExtra;
                                        break;
                                    }
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                    } else {
                        // Without device ids there is nothing to check, so the extra is taken as
                        // is. A reported denial also takes this branch and stays false.
                        granted = booleanExtra;
                    }
                    // With no pending request, the failure records, the log and the callback are
                    // skipped, but the two notifications below are still sent. The two-argument
                    // removes delete an entry only while it still maps to this request, so a newer
                    // request under the same name or ids is left in place.
                    if (pending != null) {
                        ((UsbPermissionManager) this.owner).pendingByName.remove(pending.originalName, pending);
                        ((UsbPermissionManager) this.owner).pendingByVidPid.remove(pending.vid + ":" + pending.pid, pending);
                        String originalName = pending.originalName;
                        int pid = pending.pid;
                        int vid = pending.vid;
                        // A result for a different path than the one requested means the device
                        // re-enumerated. This is recorded as a failure even when the grant holds.
                        if (deviceName != null && !deviceName.equals(originalName)) {
                            ((UsbPermissionManager) this.owner).recordFailure(pending.originalName, vid, pid, "usb_reenumerated", "The USB device re-enumerated under a new Android path during permission flow.");
                            ((UsbPermissionManager) this.owner).sendEvent(MapsKt.mapOf(new Pair[] {new Pair("type", "permission_instance_changed"), new Pair("originalName", originalName), new Pair("newName", deviceName), new Pair("vid", Integer.valueOf(vid)), new Pair("pid", Integer.valueOf(pid))}));
                        }
                        // A denied request that also re-enumerated gets both failure records.
                        if (!granted) {
                            ((UsbPermissionManager) this.owner).recordFailure(pending.originalName, vid, pid, "usb_permission_denied", "USB permission was denied or interrupted by Android.");
                        }
                        // The outcome label is reenumerated first, then granted, then
                        // temporarily_denied.
                        UsbPermissionManager.logPermission("callback", "usb", pending.originalName, vid, pid, pending.deviceClass, granted, deviceName != null && !deviceName.equals(originalName) ? "reenumerated" : granted ? "granted" : "temporarily_denied");
                        // Marked completed before the callback, so the timeout task's first check
                        // skips the request.
                        pending.completed = true;
                        try {
                            pending.result.onResult(granted);
                        } catch (Throwable ignored) {
                        }
                    }
                    ((UsbPermissionManager) this.owner).sendEvent(MapsKt.mapOf(new Pair[] {new Pair("type", "permission_result"), new Pair("deviceName", deviceName), new Pair("granted", Boolean.valueOf(granted))}));
                    ((UsbPermissionManager) this.owner).notifyDevicesChanged("permission_result", deviceName);
                    break;
                }
                break;
            default:
                // Only the exact action string "close action" finishes the activity.
                if ("close action".equals(intent.getAction())) {
                    ((WebViewActivity) this.owner).finish();
                }
                break;
        }
    }
}
