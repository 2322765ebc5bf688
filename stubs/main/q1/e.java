package q1;

import java.io.Closeable;

/** Stand-in for Kotlin's kotlin.io.CloseableKt: d is closeFinally, handing on to it. */
public final class e {
    public static void d(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
