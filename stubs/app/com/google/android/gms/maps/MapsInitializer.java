/*
 * Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): MapsInitializer.
 * There is no renderer to prepare, so initialize only reports success (ConnectionResult.SUCCESS, 0).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
