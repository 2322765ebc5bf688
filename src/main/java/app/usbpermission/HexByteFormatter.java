/*
 * Turns an index into the held byte array into two lowercase hex digits, one byte per call.
 */
package app.usbpermission;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

public final class HexByteFormatter implements Function1 {
    public final UsbPermissionManager manager;
    public final byte[] bytes;

    public HexByteFormatter(UsbPermissionManager usbPermissionManager, byte[] bytes) {
        this.manager = usbPermissionManager;
        this.bytes = bytes;
    }

    @Override
    public final Object invoke(Object obj) {
        int index = ((Integer) obj).intValue();
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        byte value = this.bytes[index];
        // Masking with 255 maps a signed byte to 0..255, so -1 becomes 255 and prints as ff.
        return String.format(Locale.US, "%02x", value & 255);
    }
}
