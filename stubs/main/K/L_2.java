package K;

import java.lang.reflect.Field;

/** Stand-in for a part of androidx's ViewCompat that holds a reflected field. */
public final class L_2 {
    public static Field a;
}
