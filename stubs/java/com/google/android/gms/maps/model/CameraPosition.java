// Stand-in for com.google.android.gms.maps.model.CameraPosition of the Google Maps Android API (play-services-maps), used because the real map needs Google Play services.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
