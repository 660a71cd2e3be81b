// Stand-in for io.fabric.sdk.android.Kit (Fabric), which is not served here: the type of what Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
