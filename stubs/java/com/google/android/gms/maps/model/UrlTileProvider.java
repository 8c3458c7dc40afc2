// Stand-in for com.google.android.gms.maps.model.UrlTileProvider of the Google Maps Android API (play-services-maps), used because the real map needs Google Play services.
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider {

    /** Tiles of width x height pixels; nothing is fetched or drawn here. */
    public UrlTileProvider(int width, int height) {
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
