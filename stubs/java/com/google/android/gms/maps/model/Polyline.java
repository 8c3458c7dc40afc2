// Stand-in for com.google.android.gms.maps.model.Polyline of the Google Maps Android API (play-services-maps), used because the real map needs Google Play services.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<LatLng>(options.points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public void setWidth(float width) {
        // nothing is drawn
    }

    public void setVisible(boolean visible) {
        // nothing is drawn
    }
}
