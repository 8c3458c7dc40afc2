// Stand-in for com.google.android.gms.maps.CameraUpdate of the Google Maps Android API (play-services-maps), used because the real map needs Google Play services.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
