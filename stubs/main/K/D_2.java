package K;

import android.view.View;

/** Stand-in for a part of androidx's ViewCompat: g is the view's z. */
public final class D_2 {
    public static float g(View view) {
        return view.getZ();
    }
}
