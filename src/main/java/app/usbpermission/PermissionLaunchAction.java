package app.usbpermission;

import Z.J_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.kaijinlab.usbdevinfo.MainActivity;

/**
 * Stores the requested permission on the activity, then launches the request through the
 * registered launcher.
 */
public final class PermissionLaunchAction implements Function1 {
    public final MainActivity activity;

    public PermissionLaunchAction(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        String permission = (String) obj;
        int requestCode = MainActivity.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(permission, "permission");
        MainActivity mainActivity = this.activity;
        mainActivity.requestedPermission = permission;
        d.f_2 launcher = mainActivity.runtimePermissionLauncher;
        // The launcher must be registered during activity setup. If it is null, this path always
        // ends in an exception.
        if (launcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("runtimePermissionLauncher");
            throw null;
        }
        // Launches the registered permission request through the activity result registry.
        b.k_2 registry = launcher.l;
        LinkedHashMap keyToCode = registry.b;
        ArrayList launchedKeys = registry.d;
        String key = launcher.m;
        Object registeredCode = keyToCode.get(key);
        J_2 contract = launcher.n;
        if (registeredCode == null) {
            String message = "Attempting to launch an unregistered ActivityResultLauncher with contract " + contract
                    + " and input " + permission
                    + ". You must ensure the ActivityResultLauncher is registered before calling launch().";
            throw new IllegalStateException(message);
        }
        int code = ((Number) registeredCode).intValue();
        // The key is marked launched before the call and removed again if the launch throws, so a
        // failed launch leaves no stale entry.
        launchedKeys.add(key);
        try {
            registry.b(code, contract, permission);
        } catch (Exception e) {
            launchedKeys.remove(key);
            throw e;
        }
        return Unit.INSTANCE;
    }
}
