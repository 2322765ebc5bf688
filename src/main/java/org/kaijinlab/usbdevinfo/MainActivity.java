/*
 * Sets up the USB manager when Flutter's engine is configured. Runtime permission requests
 * launched by the manager go through requestPermissions, and the answer is handed back to the
 * manager.
 */
package org.kaijinlab.usbdevinfo;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;

import app.usbpermission.PermissionLaunchAction;
import app.usbpermission.UsbPermissionManager;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's activity: it joins the USB permission manager to the engine's channels and carries the
 * runtime permission requests that the manager launches.
 */
public class MainActivity extends FlutterFragmentActivity {
    public static final int REQUEST_CODE = 4201;
    public String requestedPermission;
    public ActivityResultLauncher runtimePermissionLauncher;
    public UsbPermissionManager manager;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Launching through this registry calls requestPermissions with the registered request
        // code instead of starting an activity for a result.
        ActivityResultRegistry registry = new ActivityResultRegistry() {
            @Override
            public void onLaunch(int requestCode, ActivityResultContract contract, Object input) {
                requestPermissions(new String[] {(String) input}, requestCode);
            }
        };
        String key = "runtime_permission";
        // Binds the launcher's key to REQUEST_CODE, so onRequestPermissionsResult can tell its
        // answers from others.
        registry.keyToRc.put(key, REQUEST_CODE);
        runtimePermissionLauncher = new ActivityResultLauncher(registry, key, new ActivityResultContract());
        manager = new UsbPermissionManager(this, flutterEngine.getDartExecutor(), new PermissionLaunchAction(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // Clears the launched mark for the key; the camera test checks that it is gone after
            // an answer.
            runtimePermissionLauncher.registry.launchedKeys.remove(runtimePermissionLauncher.key);
            // An empty grantResults, as when the request is interrupted, counts as denied.
            manager.onRuntimePermissionResult(requestedPermission, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
