/*
 * Requests an Android runtime permission by launching the activity's registered permission
 * launcher, with the permission name as input. It first records the name on the activity as
 * requestedPermission. It then looks up the request code for the launcher's key in the launcher's
 * registry, marks the key as launched, and passes the code, contract and permission to onLaunch.
 */
package app.usbpermission;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.kaijinlab.usbdevinfo.MainActivity;

public final class PermissionLaunchAction implements Function1 {
    public final MainActivity activity;

    public PermissionLaunchAction(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        String permission = (String) obj;
        Intrinsics.checkNotNullParameter(permission, "permission");
        MainActivity mainActivity = this.activity;
        // The name is set before the launch, so it stays updated even if the launch below throws.
        mainActivity.requestedPermission = permission;
        ActivityResultLauncher launcher = mainActivity.runtimePermissionLauncher;
        // The launcher must be assigned before this runs, or a Kotlin uninitialized-property
        // exception is thrown.
        if (launcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("runtimePermissionLauncher");
            throw null;
        }
        // Launches the registered permission request through the activity result registry.
        ActivityResultRegistry registry = launcher.registry;
        LinkedHashMap keyToCode = registry.keyToRc;
        ArrayList launchedKeys = registry.launchedKeys;
        String key = launcher.key;
        Object registeredCode = keyToCode.get(key);
        ActivityResultContract contract = launcher.contract;
        // A key with no request code means the launcher is not registered in this registry, so the
        // launch is refused.
        if (registeredCode == null) {
            String message = "Attempting to launch an unregistered ActivityResultLauncher with contract " + contract
                    + " and input " + permission
                    + ". You must ensure the ActivityResultLauncher is registered before calling launch().";
            throw new IllegalStateException(message);
        }
        int code = ((Number) registeredCode).intValue();
        // The key is added before onLaunch and removed again if onLaunch throws, so a failed
        // launch leaves launchedKeys as it was.
        launchedKeys.add(key);
        try {
            registry.onLaunch(code, contract, permission);
        } catch (Exception e) {
            launchedKeys.remove(key);
            throw e;
        }
        // Unit.INSTANCE is returned because this is used as a Kotlin function returning Unit.
        return Unit.INSTANCE;
    }
}
