package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import app.usbpermission.UsbPermissionReceiver;

/** Stand-in for url_launcher's in-app web view activity: it closes on the "close action" broadcast. */
public class WebViewActivity extends Activity {
    private final UsbPermissionReceiver closeReceiver = new UsbPermissionReceiver(2, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(closeReceiver, new IntentFilter("close action"), RECEIVER_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
