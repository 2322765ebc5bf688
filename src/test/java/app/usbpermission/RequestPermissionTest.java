/*
 * Drives requestPermission end to end through the real activity. It covers a grant, a denial, an
 * answer for a re-enumerated device, a request that times out, an unknown device, and a video
 * device that must get CAMERA first. Android's side is played by sending the manager's own
 * PendingIntent, or by feeding the activity a permission result.
 */
package app.usbpermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionTest {
    private static final String NAME = "/dev/bus/usb/001/002";
    private final DartSide dart = new DartSide();

    /** Plays Android's part: answers the request through the PendingIntent that it was given. */
    private void answer(UsbDevice device, boolean granted) throws Exception {
        // Updates the shadow first, so hasPermission agrees with the answer that follows.
        shadowOf(dart.usbManager).addOrUpdateUsbDevice(device, granted);
        Intent action = new Intent(dart.activity.manager.permissionAction).setPackage(dart.activity.getPackageName());
        // FLAG_NO_CREATE returns the PendingIntent the manager already made from the same action,
        // package and request code 0.
        PendingIntent request = PendingIntent.getBroadcast(dart.activity, 0, action, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        request.send(dart.activity, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        ShadowLooper.idleMainLooper();
    }

    private void passTimeout() {
        // Moves the main looper's clock by the whole timeout, which runs the timeout task posted
        // with the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UsbPermissionManager.PERMISSION_TIMEOUT_MS));
    }

    private Object lastFailureCode() {
        // Takes the first listed device. Wherever this is used, every attached device shares
        // 4660:1, so the failure is the same for any of them.
        Map<?, ?> device = (Map<?, ?>) ((List<?>) dart.call("listDevices", null)[0]).get(0);
        return ((Map<?, ?>) device.get("lastFailure")).get("code");
    }

    @Test
    public void grantAnswersTrueAndSendsEvents() throws Exception {
        UsbDevice device = dart.attach(NAME, 4660, 1, 0, false);
        Object[] result = dart.call("requestPermission", NAME);
        // Null: the call is still waiting for Android's answer.
        assertNull(result[0]);
        answer(device, true);
        assertEquals(true, result[0]);
        List<Object> expected = List.of(Map.of("type", "permission_result", "deviceName", NAME, "granted", true), Map.of("type", "devices_changed", "reason", "permission_result", "deviceName", NAME));
        assertEquals(expected, dart.events);
        // Letting the timeout pass after a grant must add no event.
        passTimeout();
        assertEquals(expected, dart.events);
        // A later denial for another device with the same vid:pid leaves the answered call at
        // true.
        answer(dart.attach("/dev/bus/usb/001/003", 4660, 1, 0, false), false);
        assertEquals(true, result[0]);
    }

    @Test
    public void denialReenumerationTimeoutAndUnknownDevice() throws Exception {
        UsbDevice device = dart.attach(NAME, 4660, 1, 0, false);
        Object[] denied = dart.call("requestPermission", NAME);
        answer(device, false);
        assertEquals(false, denied[0]);
        assertEquals("usb_permission_denied", lastFailureCode());

        // The answer comes for /dev/bus/usb/001/003, not the requested name. The pair 4660:1 still
        // finds the request, which is granted but recorded as usb_reenumerated.
        Object[] moved = dart.call("requestPermission", NAME);
        answer(dart.attach("/dev/bus/usb/001/003", 4660, 1, 0, false), true);
        assertEquals(true, moved[0]);
        assertEquals("usb_reenumerated", lastFailureCode());
        assertEquals(Map.of("type", "permission_instance_changed", "originalName", NAME, "newName", "/dev/bus/usb/001/003", "vid", 4660, "pid", 1), dart.events.get(2));

        shadowOf(dart.usbManager).removeUsbDevice(device);
        UsbDevice silent = dart.attach("/dev/bus/usb/002/002", 1, 2, 0, false);
        Object[] timedOut = dart.call("requestPermission", silent.getDeviceName());
        // No answer is sent, so only the timeout can end the call.
        passTimeout();
        assertEquals(false, timedOut[0]);
        assertEquals(Map.of("type", "permission_timeout_failed", "originalName", silent.getDeviceName(), "vid", 1, "pid", 2), dart.events.get(dart.events.size() - 1));

        assertEquals("error not_found", dart.call("requestPermission", "/dev/bus/usb/009/009")[0]);
    }

    private void answerCamera(boolean granted) {
        // The launched permission request shows up as an activity started for result, and its
        // answer is fed back as that activity's result.
        Intent request = shadowOf(dart.activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {granted ? 0 : -1});
        shadowOf(dart.activity).receiveResult(request, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void videoDeviceAsksForCameraFirst() {
        dart.attach(NAME, 4660, 1, 14, false);
        Object[] denied = dart.call("requestPermission", NAME);
        answerCamera(false);
        assertEquals(false, denied[0]);
        assertEquals("camera_permission_denied", lastFailureCode());
        // A denied CAMERA ends the request before any USB request is stored.
        assertTrue(dart.activity.manager.pendingByName.isEmpty());

        Object[] granted = dart.call("requestPermission", NAME);
        answerCamera(true);
        // After CAMERA is granted, the USB request is pending, so the call is still unanswered.
        assertNull(granted[0]);
        assertTrue(dart.activity.manager.pendingByName.containsKey(NAME));
        // The runtime answer is kept in the usbdevinfo.runtime_permissions preferences.
        assertTrue(dart.activity.getSharedPreferences("usbdevinfo.runtime_permissions", 0).getBoolean(Manifest.permission.CAMERA, false));
        assertFalse(dart.activity.runtimePermissionLauncher.registry.launchedKeys.contains(dart.activity.runtimePermissionLauncher.key));
    }
}
