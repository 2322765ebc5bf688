/*
 * Checks getDescriptors on a fixed descriptor block. It covers the full hex dump, the descriptors
 * grouped by interface with the no-interface group first, and the no_permission error for a device
 * without access.
 */
package app.usbpermission;

import static org.junit.Assert.assertEquals;

import android.hardware.usb.UsbDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DescriptorsTest {
    /**
     * A configuration descriptor, then interface 1 with a class-specific descriptor and endpoint
     * 0x82, then interface 0 with endpoint 0x81, and finally a 3-byte tail that claims length 9
     * and is cut off.
     */
    private static final byte[] RAW = {
        9, 2, 43, 0, 2, 1, 0, (byte) 0x80, 50,
        9, 4, 1, 0, 1, 14, 2, 0, 0,
        5, 0x24, 1, 0, 1,
        7, 5, (byte) 0x82, 2, 0, 2, 0,
        9, 4, 0, 0, 1, 14, 1, 0, 0,
        7, 5, (byte) 0x81, 3, 8, 0, 6,
        9, 0x21, 0};

    /**
     * Inside an interface, every expected descriptor has alternate setting 0, class 14 and
     * protocol 0; outside one, these are null.
     */
    private static Map<String, Object> descriptor(int offset, int length, int type, Integer number, Integer subclass, Integer endpoint) {
        Map<String, Object> map = new HashMap<>(Map.of("offset", offset, "length", length, "type", type));
        map.put("interfaceNumber", number);
        map.put("alternateSetting", number == null ? null : 0);
        map.put("interfaceClass", number == null ? null : 14);
        map.put("interfaceSubclass", subclass);
        map.put("interfaceProtocol", number == null ? null : 0);
        map.put("endpointAddress", endpoint);
        return map;
    }

    @Test
    public void descriptorsComeAsHexAndGroupedByInterface() {
        DartSide dart = new DartSide();
        UsbDevice device = dart.attach("/dev/bus/usb/001/002", 4660, 1, 0, true);
        ShadowRawDescriptors.setRawDescriptors(device, RAW);
        Map<?, ?> answer = (Map<?, ?>) dart.call("getDescriptors", device.getDeviceName())[0];

        assertEquals("09 02 2b 00 02 01 00 80 32 09 04 01 00 01 0e 02 00 00 05 24 01 00 01 07 05 82 02 00 02 00 09 04 00 00 01 0e 01 00 00 07 05 81 03 08 00 06 09 21 00", answer.get("hex"));
        Map<String, Object> noInterface = new HashMap<>(Map.of("descriptors", List.of(descriptor(0, 9, 2, null, null, null))));
        noInterface.put("interfaceNumber", null);
        // Interface 1 comes first in the bytes but last in the groups, which shows the sort; the
        // tail at offset 46 is in no group.
        assertEquals(List.of(noInterface,
                Map.of("interfaceNumber", 0, "descriptors", List.of(descriptor(30, 9, 4, 0, 1, null), descriptor(39, 7, 5, 0, 1, 0x81))),
                Map.of("interfaceNumber", 1, "descriptors", List.of(descriptor(9, 9, 4, 1, 2, null), descriptor(18, 5, 0x24, 1, 2, null), descriptor(23, 7, 5, 1, 2, 0x82)))),
                answer.get("groups"));

        // Attached without permission, so the call stops before opening the device.
        dart.attach("/dev/bus/usb/001/003", 4660, 2, 0, false);
        assertEquals("error no_permission", dart.call("getDescriptors", "/dev/bus/usb/001/003")[0]);
    }
}
