package r1;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Stand-in for Kotlin's kotlin.collections.MapsKt: t is mapOf, an ordered Map, handing on to it. */
public final class o {
    public static Map t(q1.b_2[] pairs) {
        Pair[] kotlinPairs = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            kotlinPairs[i] = new Pair(pairs[i].a, pairs[i].b);
        }
        return MapsKt.mapOf(kotlinPairs);
    }
}
