package A1;

/** Stand-in for Kotlin's function type with no argument (kotlin.jvm.functions.Function0). */
public interface a_2 {
    Object a();
}
