/*
 * Checks the four orderings that OrderComparator picks by its constructor number, one item type
 * for each.
 */
package app.usbpermission;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.GapWorker;
import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderComparatorTest {
    @SuppressWarnings("unchecked")
    private static <T> List<T> sorted(int variant, T... items) {
        List<T> list = new ArrayList<>(Arrays.asList(items));
        list.sort(new OrderComparator(variant));
        return list;
    }

    private static GapWorker.Task task(boolean immediate, int velocity, int distance, RecyclerView view) {
        GapWorker.Task task = new GapWorker.Task();
        task.immediate = immediate;
        task.viewVelocity = velocity;
        task.distanceToItem = distance;
        task.view = view;
        return task;
    }

    @Test
    public void eachVariantOrdersItsItems() {
        SimpleEntry<Integer, String> two = new SimpleEntry<>(2, "b");
        SimpleEntry<Integer, String> none = new SimpleEntry<>(null, "n");
        SimpleEntry<Integer, String> one = new SimpleEntry<>(1, "a");
        // Variant 0 sorts map entries by key, null first, then 1 and 2; getDescriptors relies on
        // this to order interface groups.
        assertEquals(List.of(none, one, two), sorted(0, two, none, one));

        GapWorker.Task noView = task(true, 9, 0, null);
        GapWorker.Task slow = task(false, 1, 0, new RecyclerView());
        GapWorker.Task far = task(true, 5, 9, new RecyclerView());
        GapWorker.Task near = task(true, 5, 1, new RecyclerView());
        GapWorker.Task fast = task(true, 7, 0, new RecyclerView());
        // Variant 1 puts tasks without a view last and immediate ones before non-immediate ones.
        // Then comes higher velocity first and shorter distance first: fast at 7 beats near at 5,
        // and near's distance 1 beats far's 9.
        assertEquals(List.of(fast, near, far, slow, noView), sorted(1, noView, slow, far, near, fast));

        t.i_2 high = new t.i_2();
        high.b = 3;
        t.i_2 low = new t.i_2();
        low.b = -1;
        // Variant 2 expects the item set to -1 before the one set to 3.
        assertEquals(List.of(low, high), sorted(2, high, low));

        View flat = new View(RuntimeEnvironment.getApplication());
        View raised = new View(RuntimeEnvironment.getApplication());
        raised.setElevation(4);
        // Variant 3 puts the higher elevation first, so raised at 4 comes before flat at 0.
        assertEquals(List.of(raised, flat), sorted(3, flat, raised));
    }
}
