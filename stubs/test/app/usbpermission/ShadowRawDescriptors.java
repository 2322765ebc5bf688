package app.usbpermission;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test-only stand-in for the USB device's descriptor read, which Android does natively: a Robolectric
 * shadow of UsbDeviceConnection.getRawDescriptors that returns the bytes given for the device.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowRawDescriptors {
    private static final Map<String, byte[]> DESCRIPTORS = new HashMap<>();

    @RealObject
    private UsbDeviceConnection connection;

    public static void setRawDescriptors(UsbDevice device, byte[] raw) {
        DESCRIPTORS.put(device.getDeviceName(), raw);
    }

    @Implementation
    protected byte[] getRawDescriptors() {
        UsbDevice device = ReflectionHelpers.getField(connection, "mDevice");
        return DESCRIPTORS.get(device.getDeviceName());
    }
}
