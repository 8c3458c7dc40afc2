// Stand-in for com.google.android.gms.maps.MapsInitializer of the Google Maps Android API (play-services-maps), used because the real map needs Google Play services.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Nothing to initialise: always returns 0 (success). */
    public static int initialize(Context context) {
        return 0;
    }
}
