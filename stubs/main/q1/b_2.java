package q1;

/** Stand-in for Kotlin's kotlin.Pair (final there, so a small pair of its own). */
public final class b_2 {
    public final Object a;
    public final Object b;

    public b_2(Object first, Object second) {
        this.a = first;
        this.b = second;
    }
}
