/*
 * Robolectric tests that drive the app through a DartSide helper, which builds the activity, sends
 * method calls and collects event-channel events. They check three things: an unknown method
 * answers notImplemented, a USB attach broadcast and an input-device removal each add a
 * devices_changed event, and WebViewActivity finishes only on the close broadcast. Each broadcast
 * test idles the main looper after sending, so queued deliveries run before the assertions.
 */
package app.usbpermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.hardware.usb.UsbManager;
import android.view.InputDevice;

import io.flutter.plugins.urllauncher.WebViewActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartAndEventsTest {
    @Test
    public void startJoinsTheManagerToTheMethodChannel() {
        DartSide dart = new DartSide();
        assertNotNull(dart.activity.manager);
        // The first slot of the reply shows that reboot reaches the handler and falls through to
        // notImplemented.
        assertEquals("notImplemented", dart.call("reboot", "x")[0]);
    }

    @Test
    public void attachAndInputChangesReachTheEventChannel() {
        DartSide dart = new DartSide();
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, dart.attach("/dev/bus/usb/001/002", 1, 2, 0, false));
        dart.activity.sendBroadcast(attached);
        // The unrelated action must add no event: the assertion below expects exactly one.
        dart.activity.sendBroadcast(new Intent("android.intent.action.UNRELATED"));
        // Broadcasts are delivered on the main looper, so they reach no receiver until it is
        // idled.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(Map.of("type", "devices_changed", "reason", UsbManager.ACTION_USB_DEVICE_ATTACHED, "deviceName", "/dev/bus/usb/001/002")), dart.events);

        InputDevice keyboard = ShadowInputDevice.makeInputDeviceNamed("Keyboard");
        shadowOf(dart.activity.getSystemService(InputManager.class)).addInputDevice(keyboard);
        // InputManagerGlobal keeps its listener delegates in mInputDeviceListeners; the test takes
        // the last one added as the app's and unwraps its mListener.
        List<?> delegates = ReflectionHelpers.getField(InputManagerGlobal.getInstance(), "mInputDeviceListeners");
        InputManager.InputDeviceListener listener = ReflectionHelpers.getField(delegates.get(delegates.size() - 1), "mListener");
        listener.onInputDeviceRemoved(keyboard.getId());
        ShadowLooper.idleMainLooper();
        // The second event carries the input device's name, not a USB path, and the reason
        // input_removed.
        assertEquals(Map.of("type", "devices_changed", "reason", "input_removed", "deviceName", "Keyboard"), dart.events.get(1));
    }

    @Test
    public void closeActionFinishesTheWebView() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        WebViewActivity webView = controller.get();
        // An action other than close action must leave the activity running.
        webView.sendBroadcast(new Intent("open action"));
        ShadowLooper.idleMainLooper();
        assertFalse(webView.isFinishing());
        webView.sendBroadcast(new Intent("close action"));
        ShadowLooper.idleMainLooper();
        assertTrue(webView.isFinishing());
    }
}
