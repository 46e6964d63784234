/*
 * Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps): Marker, a marker that a
 * GoogleMap holds.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This does nothing in this stub.
     */
    public void showInfoWindow() {
    }
}
