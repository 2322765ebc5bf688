package B1;

import kotlin.jvm.internal.Intrinsics;

/** Stand-in for Kotlin's null checks and equality (kotlin.jvm.internal.Intrinsics), handing on to it. */
public final class i_2 {
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String parameter) {
        Intrinsics.checkNotNullParameter(value, parameter);
    }

    public static void g(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}
