/*
 * Stand-in for Fabric's entry point (io.fabric.sdk.android.Fabric), a crash-reporting service that is not
 * served here. It starts no kit and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Returns nothing, while the real with returns the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
    }
}
