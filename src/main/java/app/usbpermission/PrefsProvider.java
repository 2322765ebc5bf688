package app.usbpermission;

import android.content.Context;

import kotlin.jvm.functions.Function0;

/**
 * Supplies one of two SharedPreferences files. The variant chosen at construction fixes which one.
 */
public final class PrefsProvider implements Function0 {
    public final int variant;
    public final UsbPermissionManager manager;

    public PrefsProvider(UsbPermissionManager usbPermissionManager, int variant) {
        this.variant = variant;
        this.manager = usbPermissionManager;
    }

    @Override
    public final Object invoke() {
        // Variant 0 opens the runtime permission store, any other the permission failure store.
        switch (this.variant) {
            case 0:
                // Private mode, so only this app can read the file.
                return this.manager.context.getSharedPreferences("usbdevinfo.runtime_permissions", Context.MODE_PRIVATE);
            default:
                return this.manager.context.getSharedPreferences("usbdevinfo.permission_failures", Context.MODE_PRIVATE);
        }
    }
}
