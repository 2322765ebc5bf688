/*
 * Bridges Android's USB service to a Flutter app. Method calls from Dart can list attached
 * devices, request access to one, or read and parse a device's raw descriptors. Device and
 * permission changes go back to Dart as maps on the event channel. A permission request first
 * checks that the device is attached and not already permitted. A video-class device may need the
 * CAMERA runtime permission first; the request is held in pendingRuntime until
 * onRuntimePermissionResult resumes it. The USB request itself is kept in two pending maps and
 * ends through the permission broadcast or a timeout task. Failures are saved in preferences under
 * "vid:pid" for listDevices to report.
 */
package app.usbpermission;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.InputDevice;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

/**
 * The USB side of the app: answers the method channel, sends device and permission events on the
 * event channel, and carries USB and runtime permission requests through Android.
 */
public final class UsbPermissionManager implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    private static final String TAG = "UsbPermission";
    /** How long a USB permission request waits for Android's result broadcast. */
    public static final long PERMISSION_TIMEOUT_MS = 15000;

    public final Context context;
    public final UsbManager usbManager;
    /**
     * The broadcast action built from this app's package name. The PendingIntent given to Android
     * and the non-exported receiver both use it, and the tests build the same intent to find that
     * PendingIntent again.
     */
    public final String permissionAction;
    /**
     * The same PendingPermission is stored under its device name and under "vid:pid", e.g.
     * "4660:1". The second key lets an answer for a device that came back under a new name still
     * find its request, as the re-enumeration test expects.
     */
    public final Map<String, PendingPermission> pendingByName = new ConcurrentHashMap<>();
    public final Map<String, PendingPermission> pendingByVidPid = new ConcurrentHashMap<>();
    /** Where the kernel lists USB devices; a run or a test may point it at a folder of its own. */
    public File sysfsRoot = new File("/sys/bus/usb/devices");
    /**
     * Called with a permission name such as CAMERA to start the runtime permission dialog; the
     * activity supplies it.
     */
    private final Function1 runtimePermissionLauncher;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because onListen and onCancel set it while sendEvent may be called from other
     * threads; it is null while Dart is not listening.
     */
    private volatile EventChannel.EventSink eventSink;
    /**
     * Holds at most one runtime permission request; requestPermission sets it, and
     * onRuntimePermissionResult reads and clears it.
     */
    private PendingRuntimePermission pendingRuntime;

    public UsbPermissionManager(Context context, BinaryMessenger messenger, Function1 runtimePermissionLauncher) {
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.permissionAction = context.getPackageName() + ".USB_PERMISSION";
        this.runtimePermissionLauncher = runtimePermissionLauncher;
        IntentFilter attachFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        attachFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Variant 0 takes attach and detach broadcasts and is exported; variant 1 takes only the
        // permission action and is not exported.
        register(new UsbPermissionReceiver(0, this), attachFilter, Context.RECEIVER_EXPORTED);
        register(new UsbPermissionReceiver(1, this), new IntentFilter(permissionAction), Context.RECEIVER_NOT_EXPORTED);
        ((InputManager) context.getSystemService(Context.INPUT_SERVICE)).registerInputDeviceListener(new InputDeviceChangeListener(this), mainHandler);
        new MethodChannel(messenger, "org.kaijinlab.usbdevinfo/usb").setMethodCallHandler(this);
        new EventChannel(messenger, "org.kaijinlab.usbdevinfo/usb_events").setStreamHandler(this);
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // The flags argument exists only from API 33; older versions register without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, flags);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // A missing "deviceName" argument reaches the handlers as null; an unknown method answers
        // notImplemented.
        switch (call.method) {
            case "listDevices":
                result.success(listDevices());
                break;
            case "requestPermission":
                requestPermission(call.argument("deviceName"), result);
                break;
            case "getDescriptors":
                getDescriptors(call.argument("deviceName"), result);
                break;
            default:
                result.notImplemented();
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Only one listener is kept; a new listen replaces the old sink.
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    /** Hands the event to the Dart side on the main thread; nothing when nobody listens. */
    public void sendEvent(Map event) {
        // Flutter's EventSink is used on the main thread, so delivery is posted there. The sink is
        // read once into a local so that an onCancel between the check and the call cannot make it
        // null.
        mainHandler.post(() -> {
            EventChannel.EventSink sink = eventSink;
            if (sink != null) {
                sink.success(event);
            }
        });
    }

    public void notifyDevicesChanged(String reason, String deviceName) {
        // Sends a map such as type devices_changed, reason permission_result, deviceName
        // /dev/bus/usb/001/002.
        sendEvent(MapsKt.mapOf(new Pair[] {new Pair("type", "devices_changed"), new Pair("reason", reason), new Pair("deviceName", deviceName)}));
    }

    /** Keeps the latest permission failure for the device's "vid:pid", which listDevices reports. */
    public void recordFailure(String name, int vid, int pid, String code, String message) {
        Log.w(TAG, "failure " + code + " for " + name + ": " + message);
        // Keyed by vendor and product id, not by name, so the record outlives a new device name. A
        // later failure for the same pair overwrites both entries, e.g. "4661:2/code" and
        // "4661:2/message".
        String key = vid + ":" + pid;
        failureStore().edit().putString(key + "/code", code).putString(key + "/message", message).apply();
    }

    private SharedPreferences failureStore() {
        return (SharedPreferences) new PrefsProvider(this, 1).invoke();
    }

    public static void logPermission(String stage, String kind, String name, int vid, int pid, int deviceClass, boolean granted, String outcome) {
        Log.i(TAG, "permission stage=" + stage + " kind=" + kind + " name=" + name + " vid=" + vid + " pid=" + pid + " class=" + deviceClass + " granted=" + granted + " outcome=" + outcome);
    }

    public static String inputDeviceName(int deviceId) {
        // Null when no input device has that id, for instance after it has gone.
        InputDevice device = InputDevice.getDevice(deviceId);
        return device == null ? null : device.getName();
    }

    public static UsbDevice getUsbDeviceExtra(Intent intent) {
        // API 33 adds the typed getter; earlier versions use the untyped one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice.class);
        }
        return intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
    }

    private List<Map<String, Object>> listDevices() {
        SharedPreferences failures = failureStore();
        List<Map<String, Object>> devices = new ArrayList<>();
        // Each attached device gives one map, in the order getDeviceList returns them. The sysfs,
        // topology and lastFailure keys are added only when found, so Dart must treat them as
        // optional.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("deviceName", device.getDeviceName());
            map.put("vid", device.getVendorId());
            map.put("pid", device.getProductId());
            map.put("deviceClass", device.getDeviceClass());
            map.put("hasPermission", usbManager.hasPermission(device));
            SysfsDeviceEntry entry = findSysfsEntry(device.getDeviceName());
            if (entry != null) {
                map.put("sysfs", entry.getSummary());
                map.put("topology", entry.getTopology());
            }
            // This is the same "vid:pid" key that recordFailure writes, so every device with that
            // pair shows the failure.
            String key = device.getVendorId() + ":" + device.getProductId();
            String code = failures.getString(key + "/code", null);
            if (code != null) {
                map.put("lastFailure", MapsKt.mapOf(new Pair[] {new Pair("code", code), new Pair("message", failures.getString(key + "/message", null))}));
            }
            devices.add(map);
        }
        return devices;
    }

    /** The sysfs folder whose busnum and devnum match the device name's /dev/bus/usb/BBB/DDD. */
    private SysfsDeviceEntry findSysfsEntry(String deviceName) {
        // For /dev/bus/usb/001/002 the last two parts parse to 1 and 2. Parsing drops the leading
        // zeros so they compare equal to the sysfs busnum and devnum text. A name with fewer than
        // two parts, or with non-numeric ones, throws, and the catch turns that into no entry.
        String[] parts = deviceName.split("/");
        String bus;
        String dev;
        try {
            bus = String.valueOf(Integer.parseInt(parts[parts.length - 2]));
            dev = String.valueOf(Integer.parseInt(parts[parts.length - 1]));
        } catch (RuntimeException notBusPath) {
            return null;
        }
        // Null when the root does not exist or cannot be listed; the device is then listed without
        // sysfs or topology.
        File[] folders = sysfsRoot.listFiles();
        if (folders == null) {
            return null;
        }
        // The first folder whose busnum and devnum both match wins. A folder without these files
        // reads as null and is skipped. So is the test's usb1 folder, which is on bus 1 but has
        // devnum 1.
        for (File folder : folders) {
            String busnum = readSysfs(folder, "busnum");
            String devnum = readSysfs(folder, "devnum");
            if (!bus.equals(busnum) || !dev.equals(devnum)) {
                continue;
            }
            Map<String, Object> summary = new LinkedHashMap<>();
            // Only files that could be read are added, so a device with no serial file has no
            // serial key.
            for (String name : new String[] {"manufacturer", "product", "serial", "speed"}) {
                String text = readSysfs(folder, name);
                if (text != null) {
                    summary.put(name, text);
                }
            }
            Map<String, Object> topology = new LinkedHashMap<>();
            topology.put("path", folder.getName());
            topology.put("busnum", busnum);
            topology.put("devnum", devnum);
            // Put even when unreadable, so topology may hold a null devpath.
            topology.put("devpath", readSysfs(folder, "devpath"));
            return new SysfsDeviceEntry(summary, topology);
        }
        return null;
    }

    private static String readSysfs(File folder, String name) {
        try {
            // Any read error, including a missing file, becomes null. The test writes values with
            // a trailing newline and expects them back without it.
            return (String) new FileTextReader(folder, name).invoke();
        } catch (Exception unreadable) {
            return null;
        }
    }

    /** The attached device of that name; answers not_found where there is none. */
    private UsbDevice attachedDevice(String deviceName, MethodChannel.Result result) {
        UsbDevice device = usbManager.getDeviceList().get(deviceName);
        // On null the error has already been answered here, so callers must only return and not
        // answer again.
        if (device == null) {
            result.error("not_found", "No attached USB device named " + deviceName, null);
        }
        return device;
    }

    private void requestPermission(String deviceName, MethodChannel.Result result) {
        UsbDevice device = attachedDevice(deviceName, result);
        if (device == null) {
            return;
        }
        // A device that is already permitted answers true at once, with no dialog.
        if (usbManager.hasPermission(device)) {
            result.success(true);
            return;
        }
        // The answer may come from the broadcast receiver or from the timeout task, so it is
        // posted to the main thread, where Flutter results are delivered.
        PermissionResultCallback callback = granted -> mainHandler.post(() -> result.success(granted));
        if (isVideoDevice(device) && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Android grants a video-class device only to an app that holds CAMERA, so that comes first.
            pendingRuntime = new PendingRuntimePermission(callback, deviceName, device.getVendorId(), device.getProductId(), device.getDeviceClass());
            // The method call stays unanswered until the runtime result arrives.
            runtimePermissionLauncher.invoke(Manifest.permission.CAMERA);
            return;
        }
        requestUsbPermission(device, callback);
    }

    private static boolean isVideoDevice(UsbDevice device) {
        // Class 14 is USB video. A device may report class 0 at device level and declare video on
        // an interface, so each interface is checked too.
        if (device.getDeviceClass() == UsbConstants.USB_CLASS_VIDEO) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                return true;
            }
        }
        return false;
    }

    private void requestUsbPermission(UsbDevice device, PermissionResultCallback callback) {
        String name = device.getDeviceName();
        int vid = device.getVendorId();
        int pid = device.getProductId();
        String key = vid + ":" + pid;
        PendingPermission pending = new PendingPermission(name, vid, pid, device.getDeviceClass(), callback);
        // A second request for the same name or the same pair replaces the earlier entry in that
        // map.
        pendingByName.put(name, pending);
        pendingByVidPid.put(key, pending);
        Intent intent = new Intent(permissionAction).setPackage(context.getPackageName());
        // Request code 0 and the same action mean every request shares one PendingIntent; the test
        // finds it again with FLAG_NO_CREATE. It is mutable so that Android can add the device and
        // granted extras.
        usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
        // After 15000 ms this task handles the request. The tests expect it to send nothing once
        // an answer has come, and otherwise to answer false and send a permission_timeout_failed
        // event.
        mainHandler.postDelayed(new PermissionTimeoutTask(pending, this, key, vid, pid), PERMISSION_TIMEOUT_MS);
        logPermission("request", "usb", name, vid, pid, device.getDeviceClass(), false, "requested");
    }

    /** The answer to the runtime permission that requestPermission launched. */
    public void onRuntimePermissionResult(String permission, boolean granted) {
        // Read and cleared first, so a second or stray result with nothing pending does nothing.
        PendingRuntimePermission pending = pendingRuntime;
        pendingRuntime = null;
        if (pending == null) {
            return;
        }
        ((SharedPreferences) new PrefsProvider(this, 0).invoke()).edit().putBoolean(permission, granted).apply();
        logPermission("callback", "runtime", pending.deviceName, pending.vid, pending.pid, pending.deviceClass, granted, granted ? "granted" : "denied");
        if (!granted) {
            recordFailure(pending.deviceName, pending.vid, pending.pid, "camera_permission_denied", "CAMERA permission was denied, which Android needs before it grants a video-class USB device.");
            pending.result.onResult(false);
            return;
        }
        // The device is looked up again because it may have been detached while the dialog was
        // showing. If it is gone, the call answers false and no failure is recorded.
        UsbDevice device = usbManager.getDeviceList().get(pending.deviceName);
        if (device == null) {
            pending.result.onResult(false);
        } else {
            // Goes on with the same callback, so the original method call is answered by the USB
            // result.
            requestUsbPermission(device, pending.result);
        }
    }

    private void getDescriptors(String deviceName, MethodChannel.Result result) {
        UsbDevice device = attachedDevice(deviceName, result);
        if (device == null) {
            return;
        }
        if (!usbManager.hasPermission(device)) {
            result.error("no_permission", "No USB permission for " + deviceName, null);
            return;
        }
        // Null when the device cannot be opened even though permission is held.
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            result.error("open_failed", "Could not open " + deviceName, null);
            return;
        }
        byte[] raw = connection.getRawDescriptors();
        // Closed straight after the copy; all parsing below works on raw.
        connection.close();
        HexByteFormatter formatter = new HexByteFormatter(this, raw);
        StringBuilder hex = new StringBuilder();
        // One two-digit lowercase hex pair per byte, separated by single spaces. For example,
        // bytes 9, 43 and 0x80 give "09 2b 80", as the test expects.
        for (int i = 0; i < raw.length; i++) {
            hex.append(i == 0 ? "" : " ").append(formatter.invoke(i));
        }
        Map<Integer, List<Map<String, Object>>> byInterface = new LinkedHashMap<>();
        // Descriptors before the first interface, such as the configuration descriptor, get an
        // all-null context and so fall under a null interface number.
        DescriptorContext current = new DescriptorContext(null, null, null, null, null, (Integer) null);
        // Each descriptor starts with its length byte and its type byte, so the loop needs at
        // least two bytes left. A length under 2 would not advance offset, and a length running
        // past the end marks a cut-off tail; both stop the parse. In the test, the last bytes 09
        // 21 00 claim length 9 at offset 46 of 49, so they appear in the hex but in no group.
        for (int offset = 0; offset + 1 < raw.length; ) {
            int length = raw[offset] & 255;
            int type = raw[offset + 1] & 255;
            if (length < 2 || offset + length > raw.length) {
                break;
            }
            // Type 2 is a configuration descriptor and resets the context, so a following
            // configuration does not inherit the last interface.
            if (type == 2) {
                current = new DescriptorContext(null, null, null, null, null, (Integer) null);
            } else if (type == 4) {
                // Type 4 is an interface descriptor; bytes 2, 3, 5, 6 and 7 are its number,
                // alternate setting, class, subclass and protocol. At offset 9 in the test these
                // are 1, 0, 14, 2 and 0.
                current = new DescriptorContext(unsigned(raw, offset + 2), unsigned(raw, offset + 3), unsigned(raw, offset + 5), unsigned(raw, offset + 6), unsigned(raw, offset + 7), 0);
            } else if (type == 5) {
                // Type 5 is an endpoint descriptor. It keeps the interface fields and takes the
                // endpoint address from byte 2, e.g. 0x82 at offset 23.
                current = new DescriptorContext(current.interfaceNumber, current.alternateSetting, current.interfaceClass, current.interfaceSubclass, current.interfaceProtocol, unsigned(raw, offset + 2));
            }
            Map<String, Object> descriptor = new LinkedHashMap<>();
            descriptor.put("offset", offset);
            descriptor.put("length", length);
            descriptor.put("type", type);
            descriptor.put("interfaceNumber", current.interfaceNumber);
            descriptor.put("alternateSetting", current.alternateSetting);
            descriptor.put("interfaceClass", current.interfaceClass);
            descriptor.put("interfaceSubclass", current.interfaceSubclass);
            descriptor.put("interfaceProtocol", current.interfaceProtocol);
            descriptor.put("endpointAddress", current.endpointAddress);
            // Any other type, such as the class-specific 0x24, keeps the current context and joins
            // the current interface's list. Each list stays in byte order.
            byInterface.computeIfAbsent(current.interfaceNumber, number -> new ArrayList<>()).add(descriptor);
            offset += length;
        }
        List<Map.Entry<Integer, List<Map<String, Object>>>> entries = new ArrayList<>(byInterface.entrySet());
        // Variant 0 orders entries by key with the null key first. So groups go null, 0, 1, even
        // though interface 1 comes first in the test's bytes.
        entries.sort(new OrderComparator(0));
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<Integer, List<Map<String, Object>>> entry : entries) {
            groups.add(MapsKt.mapOf(new Pair[] {new Pair("interfaceNumber", entry.getKey()), new Pair("descriptors", entry.getValue())}));
        }
        result.success(MapsKt.mapOf(new Pair[] {new Pair("hex", hex.toString()), new Pair("groups", groups)}));
    }

    private static Integer unsigned(byte[] raw, int index) {
        // Java bytes are signed; masking gives 0 to 255, e.g. (byte) 0x82 becomes 130, not -126.
        return raw[index] & 255;
    }
}
