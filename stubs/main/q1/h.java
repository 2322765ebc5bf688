package q1;

/** Stand-in for Kotlin's kotlin.Unit: a is its one instance. */
public final class h {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;
}
