// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of the Google Maps Android API (play-services-maps), used because the real map needs Google Play services.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
