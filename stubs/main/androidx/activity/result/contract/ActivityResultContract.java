package androidx.activity.result.contract;

/** Stand-in for androidx's activity-result contract (ActivityResultContract): a plain type. */
public class ActivityResultContract {
}
