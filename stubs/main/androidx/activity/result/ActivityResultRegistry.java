package androidx.activity.result;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Stand-in for androidx's ActivityResultRegistry: keyToRc maps each launcher key to its request
 * code, launchedKeys lists the launched keys, and onLaunch is the launch that the activity fills in.
 */
public abstract class ActivityResultRegistry {
    public final LinkedHashMap keyToRc = new LinkedHashMap();
    public final ArrayList launchedKeys = new ArrayList();

    public abstract void onLaunch(int requestCode, ActivityResultContract contract, Object input);
}
