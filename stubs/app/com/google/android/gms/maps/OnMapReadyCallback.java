/*
 * Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which renders on the
 * device and is not to be had here: OnMapReadyCallback.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
