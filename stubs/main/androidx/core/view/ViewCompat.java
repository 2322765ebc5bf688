package androidx.core.view;

import android.view.View;

/** Stand-in for a part of androidx's ViewCompat: getZ is the view's z. */
public final class ViewCompat {
    public static float getZ(View view) {
        return view.getZ();
    }
}
