// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of the Google Maps Android API (play-services-maps), used because the real map needs Google Play services.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
