package app.usbpermission;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GapWorker;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;
import java.util.Map;

/**
 * Four orderings chosen by variant: 0 map entries by Integer key, 1 RecyclerView prefetch tasks, 2
 * t.i_2 by b ascending, any other Views by elevation.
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
                GapWorker.Task first = (GapWorker.Task) obj;
                GapWorker.Task second = (GapWorker.Task) obj2;
                RecyclerView firstView = first.view;
                // Tasks with a view sort before those without. Ties go to immediate first, then
                // viewVelocity descending, then distanceToItem ascending.
                if ((firstView == null) != (second.view == null)) {
                    return firstView == null ? 1 : -1;
                }
                boolean firstFlag = first.immediate;
                if (firstFlag != second.immediate) {
                    return firstFlag ? -1 : 1;
                }
                int diff = second.viewVelocity - first.viewVelocity;
                if (diff != 0) {
                    return diff;
                }
                int diff2 = first.distanceToItem - second.distanceToItem;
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
                // Equal elevations return 0.
                float z1 = ViewCompat.getZ(view);
                float z2 = ViewCompat.getZ(view2);
                if (z1 > z2) {
                    return -1;
                }
                return z1 < z2 ? 1 : 0;
        }
    }
}
