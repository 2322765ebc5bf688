package g1;

/** The callback that a permission request answers with whether it was granted. */
public interface j_2 {
    void d(boolean granted);
}
