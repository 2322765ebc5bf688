/*
 * Holds three fields only, with no launch or unregister as in androidx.
 */
package androidx.activity.result;

import androidx.activity.result.contract.ActivityResultContract;

/** Stand-in for androidx's ActivityResultLauncher: its registry, key and contract. */
public final class ActivityResultLauncher {
    public final ActivityResultRegistry registry;
    public final String key;
    public final ActivityResultContract contract;

    public ActivityResultLauncher(ActivityResultRegistry registry, String key, ActivityResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }
}
