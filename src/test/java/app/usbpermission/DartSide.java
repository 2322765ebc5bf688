/*
 * Drives the real activity and its manager the way Dart would. It captures every event sent on the
 * event channel into a list, and turns each method call's answer into one array slot. It runs the
 * main looper first, so posted answers arrive.
 */
package app.usbpermission;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.kaijinlab.usbdevinfo.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Plays the Dart side in tests: starts the app, listens on its event channel and calls its method channel. */
final class DartSide {
    /**
     * setup() takes the activity through creation. That configures the engine and so builds the
     * manager and its channels.
     */
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final UsbManager usbManager = activity.getSystemService(UsbManager.class);
    final List<Object> events = new ArrayList<>();

    /**
     * Listening at once means no event is dropped for lack of a sink.
     */
    DartSide() {
        ((EventChannel.StreamHandler) handler("org.kaijinlab.usbdevinfo/usb_events")).onListen(null, events::add);
    }

    Object handler(String channel) {
        return activity.getFlutterEngine().getDartExecutor().getHandler(channel);
    }

    /** What the method channel answered: the result, "error CODE", "notImplemented", or null while unanswered. */
    Object[] call(String method, String deviceName) {
        Object[] answer = new Object[1];
        MethodChannel.MethodCallHandler handler = (MethodChannel.MethodCallHandler) handler("org.kaijinlab.usbdevinfo/usb");
        handler.onMethodCall(new MethodCall(method, java.util.Collections.singletonMap("deviceName", deviceName)), new MethodChannel.Result() {
            public void success(Object result) {
                answer[0] = result;
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = "error " + errorCode;
            }

            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        // Runs the tasks posted to the main looper, so an answer the manager posts arrives before
        // return. A request still waiting for Android leaves the slot null.
        ShadowLooper.idleMainLooper();
        return answer;
    }

    UsbDevice attach(String name, int vid, int pid, int deviceClass, boolean permission) {
        // An empty configuration array gives the device no interfaces, so only deviceClass can
        // mark it as video.
        UsbDevice device = new UsbDevice.Builder(name, vid, pid, deviceClass, 0, 0, "Maker", "Gadget", "1.0", new android.hardware.usb.UsbConfiguration[0], "SN1", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
        shadowOf(usbManager).addOrUpdateUsbDevice(device, permission);
        return device;
    }
}
