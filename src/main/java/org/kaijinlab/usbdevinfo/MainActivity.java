package org.kaijinlab.usbdevinfo;

import android.content.pm.PackageManager;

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
    public d.f_2 runtimePermissionLauncher;
    public UsbPermissionManager manager;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        b.k_2 registry = new b.k_2() {
            @Override
            public void b(int requestCode, Z.J_2 contract, Object input) {
                requestPermissions(new String[] {(String) input}, requestCode);
            }
        };
        String key = "runtime_permission";
        registry.b.put(key, REQUEST_CODE);
        runtimePermissionLauncher = new d.f_2(registry, key, new Z.J_2());
        manager = new UsbPermissionManager(this, flutterEngine.getDartExecutor(), new PermissionLaunchAction(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            runtimePermissionLauncher.l.d.remove(runtimePermissionLauncher.m);
            manager.onRuntimePermissionResult(requestedPermission, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
