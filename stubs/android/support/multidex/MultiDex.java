// Stand-in for Android's support library MultiDex (no registry here serves it). Every runtime since
// Android 5 loads all dex files itself, so installing has nothing to do, as in the library there.
package android.support.multidex;

import android.content.Context;
import android.util.Log;

public class MultiDex {
    public static void install(Context context) {
        Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
    }
}
