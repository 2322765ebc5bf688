package app.usbpermission;

import K.D_2;
import K.L_2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import h0.n_2;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Map;

/**
 * Four orderings chosen by variant: 0 map entries by Integer key, 1 n_2 items, 2 t.i_2 by b
 * ascending, any other Views by elevation.
 */
public final class OrderComparator implements Comparator {
    public final int variant;

    public OrderComparator(int variant) {
        this.variant = variant;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                // Map entries by integer key, nulls first.
                Integer key = (Integer) ((Map.Entry) obj).getKey();
                Integer key2 = (Integer) ((Map.Entry) obj2).getKey();
                // The identity check catches both-null and the same boxed instance before the null
                // checks run.
                if (key == key2) {
                    return 0;
                }
                if (key == null) {
                    return -1;
                }
                if (key2 == null) {
                    return 1;
                }
                return key.compareTo(key2);
            case 1:
                n_2 first = (n_2) obj;
                n_2 second = (n_2) obj2;
                RecyclerView firstView = first.d;
                // Items with a non-null d sort before those with a null d. Ties go to set a before
                // unset, then b descending, then c ascending.
                if ((firstView == null) != (second.d == null)) {
                    return firstView == null ? 1 : -1;
                }
                boolean firstFlag = first.a;
                if (firstFlag != second.a) {
                    return firstFlag ? -1 : 1;
                }
                int diff = second.b - first.b;
                if (diff != 0) {
                    return diff;
                }
                int diff2 = first.c - second.c;
                if (diff2 != 0) {
                    return diff2;
                }
                return 0;
            case 2:
                return ((t.i_2) obj).b - ((t.i_2) obj2).b;
            default:
                // Views by elevation, highest first.
                View view = (View) obj;
                View view2 = (View) obj2;
                Field field = L_2.a;
                // Equal elevations return 0.
                float z1 = D_2.g(view);
                float z2 = D_2.g(view2);
                if (z1 > z2) {
                    return -1;
                }
                return z1 < z2 ? 1 : 0;
        }
    }
}
