package d;

/** Stand-in for androidx's ActivityResultLauncher: l its registry, m its key, n its contract. */
public final class f_2 {
    public final b.k_2 l;
    public final String m;
    public final Z.J_2 n;

    public f_2(b.k_2 registry, String key, Z.J_2 contract) {
        this.l = registry;
        this.m = key;
        this.n = contract;
    }
}
