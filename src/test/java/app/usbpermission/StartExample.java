/*
 * Starts the app with DartSide and prints, rather than asserts, three things: the event that a
 * webcam attach broadcast produces, the listDevices reply and the requestPermission reply.
 */
package app.usbpermission;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app under Robolectric and plays its Dart side (README): mvn -q test -Dtest=StartExample */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() {
        DartSide dart = new DartSide();
        UsbDevice webcam = dart.attach("/dev/bus/usb/001/004", 0x046d, 0x0825, 239, false);
        dart.activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, webcam));
        // The attach broadcast reaches the receiver only once the main looper is idled.
        ShadowLooper.idleMainLooper();
        System.out.println("event: " + dart.events);
        System.out.println("listDevices: " + dart.call("listDevices", null)[0]);
        // The reply is printed while Android's permission answer is still pending.
        System.out.println("requestPermission: " + dart.call("requestPermission", webcam.getDeviceName())[0] + " (waiting for Android)");
    }
}
