package A1;

/** Stand-in for Kotlin's function type with one argument (kotlin.jvm.functions.Function1). */
public interface l_2 {
    Object g(Object obj);
}
