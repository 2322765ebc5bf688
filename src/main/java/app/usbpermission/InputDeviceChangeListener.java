package app.usbpermission;

import android.hardware.input.InputManager;

import r1.o;

/**
 * Turns every input device add, change and remove into a devices_changed event. Only the reason
 * differs: input_added, input_changed or input_removed.
 */
public final class InputDeviceChangeListener implements InputManager.InputDeviceListener {
    public final UsbPermissionManager manager;

    public InputDeviceChangeListener(UsbPermissionManager usbPermissionManager) {
        this.manager = usbPermissionManager;
    }

    @Override
    public final void onInputDeviceAdded(int deviceId) {
        this.manager.sendEvent(o.t(new q1.b_2[] {new q1.b_2("type", "devices_changed"), new q1.b_2("reason", "input_added"), new q1.b_2("deviceName", UsbPermissionManager.inputDeviceName(deviceId))}));
    }

    @Override
    public final void onInputDeviceChanged(int deviceId) {
        this.manager.sendEvent(o.t(new q1.b_2[] {new q1.b_2("type", "devices_changed"), new q1.b_2("reason", "input_changed"), new q1.b_2("deviceName", UsbPermissionManager.inputDeviceName(deviceId))}));
    }

    @Override
    public final void onInputDeviceRemoved(int deviceId) {
        this.manager.sendEvent(o.t(new q1.b_2[] {new q1.b_2("type", "devices_changed"), new q1.b_2("reason", "input_removed"), new q1.b_2("deviceName", UsbPermissionManager.inputDeviceName(deviceId))}));
    }
}
