// Stand-in for io.fabric.sdk.android.Fabric, which is not served here. No report leaves the machine;
// with() only notes the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "Initialized kit " + kit.getClass().getSimpleName() + " (stand-in: nothing is sent)");
        }
        return INSTANCE;
    }
}
