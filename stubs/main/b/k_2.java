package b;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Stand-in for androidx's ActivityResultRegistry: b maps each launcher key to its request code, d
 * lists the launched keys, and b(int, J_2, Object) is the launch that the activity fills in.
 */
public abstract class k_2 {
    public final LinkedHashMap b = new LinkedHashMap();
    public final ArrayList d = new ArrayList();

    public abstract void b(int requestCode, Z.J_2 contract, Object input);
}
