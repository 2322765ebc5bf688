/*
 * Checks listDevices against a temporary sysfs tree. One device matches a sysfs folder and gains
 * sysfs and topology maps, and another carries a recorded permission failure. Pointing the root at
 * a missing folder then drops the sysfs keys.
 */
package app.usbpermission;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListDevicesTest {
    @Rule
    public TemporaryFolder sysfs = new TemporaryFolder();

    private void write(String folder, String name, String text) throws IOException {
        File dir = new File(sysfs.getRoot(), folder);
        dir.mkdirs();
        // A trailing newline, as in real sysfs files; the expected values have none.
        Files.writeString(new File(dir, name).toPath(), text + "\n");
    }

    @Test
    public void listsDevicesWithSysfsTopologyAndLastFailure() throws IOException {
        DartSide dart = new DartSide();
        dart.activity.manager.sysfsRoot = sysfs.getRoot();
        // usb1 is on bus 1 but has devnum 1, so it must not match /dev/bus/usb/001/002.
        write("usb1", "busnum", "1");
        write("usb1", "devnum", "1");
        write("1-1.2", "busnum", "1");
        write("1-1.2", "devnum", "2");
        write("1-1.2", "devpath", "1.2");
        write("1-1.2", "manufacturer", "Acme");
        write("1-1.2", "product", "Cam");
        // No serial file is written, so the expected sysfs map has no serial key.
        write("1-1.2", "speed", "480");
        dart.attach("/dev/bus/usb/001/002", 4660, 1, 0, true);
        // Bus 2 device 5 has no folder here, so it gets neither sysfs nor topology.
        dart.attach("/dev/bus/usb/002/005", 4661, 2, 3, false);
        // Stored under 4661:2, which listDevices reads back as lastFailure.
        dart.activity.manager.recordFailure("/dev/bus/usb/002/005", 4661, 2, "usb_permission_denied", "denied");

        Map<Object, Object> withSysfs = new HashMap<>(Map.of("deviceName", "/dev/bus/usb/001/002", "vid", 4660, "pid", 1, "deviceClass", 0, "hasPermission", true));
        withSysfs.put("sysfs", Map.of("manufacturer", "Acme", "product", "Cam", "speed", "480"));
        withSysfs.put("topology", Map.of("path", "1-1.2", "busnum", "1", "devnum", "2", "devpath", "1.2"));
        Map<Object, Object> withFailure = new HashMap<>(Map.of("deviceName", "/dev/bus/usb/002/005", "vid", 4661, "pid", 2, "deviceClass", 3, "hasPermission", false));
        withFailure.put("lastFailure", Map.of("code", "usb_permission_denied", "message", "denied"));
        // Compared by name, so the order of the returned list does not matter.
        assertEquals(Map.of(withSysfs.get("deviceName"), withSysfs, withFailure.get("deviceName"), withFailure), byName(dart));

        // listFiles on a missing folder gives null, so the device loses its sysfs keys but keeps
        // the rest.
        dart.activity.manager.sysfsRoot = new File(sysfs.getRoot(), "missing");
        withSysfs.remove("sysfs");
        withSysfs.remove("topology");
        assertEquals(withSysfs, byName(dart).get("/dev/bus/usb/001/002"));
    }

    private static Map<Object, Object> byName(DartSide dart) {
        Map<Object, Object> byName = new HashMap<>();
        for (Object device : (List<?>) dart.call("listDevices", null)[0]) {
            byName.put(((Map<?, ?>) device).get("deviceName"), device);
        }
        return byName;
    }
}
