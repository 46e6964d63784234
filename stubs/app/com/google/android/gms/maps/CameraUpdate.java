/*
 * Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): CameraUpdate, a change
 * of the camera made by CameraUpdateFactory and applied by GoogleMap.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    /** The camera after the update, given the camera before it. */
    interface Change {
        CameraPosition apply(CameraPosition camera);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
