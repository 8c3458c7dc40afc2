// Stand-in for com.google.android.gms.maps.model.Polyline of the Google Maps Android API (play-services-maps), used because the real map needs Google Play services.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final List<Polyline> onMap;

    /** Made by GoogleMap.addPolyline: onMap is the map's list of polylines. */
    public Polyline(PolylineOptions options, List<Polyline> onMap) {
        this.points = new ArrayList<LatLng>(options.points);
        this.onMap = onMap;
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

    public void remove() {
        onMap.remove(this);
    }
}
