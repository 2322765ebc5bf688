package I1;

/** Stand-in for Kotlin's string helpers (kotlin.text.StringsKt): J0 trims, handing on to it. */
public final class l_2 {
    public static CharSequence J0(CharSequence text) {
        return kotlin.text.StringsKt.trim(text);
    }
}
