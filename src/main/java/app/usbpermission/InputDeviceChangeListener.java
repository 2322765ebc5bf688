/*
 * Forwards each input device addition, change and removal reported by Android's InputManager to
 * the manager as a devices_changed event. Each event map carries a reason naming the callback and
 * the device name looked up by id through UsbPermissionManager.inputDeviceName. The three
 * callbacks differ only in that reason.
 */
package app.usbpermission;

import android.hardware.input.InputManager;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class InputDeviceChangeListener implements InputManager.InputDeviceListener {
    public final UsbPermissionManager manager;

    public InputDeviceChangeListener(UsbPermissionManager usbPermissionManager) {
        this.manager = usbPermissionManager;
    }

    @Override
    public final void onInputDeviceAdded(int deviceId) {
        // Kotlin's mapOf keeps insertion order, so the event fields come out as type, reason, then
        // deviceName.
        this.manager.sendEvent(MapsKt.mapOf(new Pair[] {new Pair("type", "devices_changed"), new Pair("reason", "input_added"), new Pair("deviceName", UsbPermissionManager.inputDeviceName(deviceId))}));
    }

    @Override
    public final void onInputDeviceChanged(int deviceId) {
        this.manager.sendEvent(MapsKt.mapOf(new Pair[] {new Pair("type", "devices_changed"), new Pair("reason", "input_changed"), new Pair("deviceName", UsbPermissionManager.inputDeviceName(deviceId))}));
    }

    @Override
    public final void onInputDeviceRemoved(int deviceId) {
        this.manager.sendEvent(MapsKt.mapOf(new Pair[] {new Pair("type", "devices_changed"), new Pair("reason", "input_removed"), new Pair("deviceName", UsbPermissionManager.inputDeviceName(deviceId))}));
    }
}
