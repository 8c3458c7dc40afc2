// Stand-in for com.google.android.gms.maps.model.LatLngBounds of the Google Maps Android API (play-services-maps), used because the real map needs Google Play services.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
