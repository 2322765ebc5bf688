package Z;

/** Stand-in for androidx's activity-result contract (ActivityResultContract): a plain type. */
public class J_2 {
}
