// Stand-in for com.google.android.gms.maps.OnMapReadyCallback of the Google Maps Android API (play-services-maps), used because the real map needs Google Play services.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
