// Stand-in for com.google.android.gms.maps.model.Polyline of the Google Maps Android API (play-services-maps), used because the real map needs Google Play services.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final List<Polyline> onMap;
    private float width = 10;
    private boolean visible = true;

    /** Made by GoogleMap.addPolyline: onMap is the map's list of polylines. */
    public Polyline(PolylineOptions options, List<Polyline> onMap) {
        this.points = new ArrayList<LatLng>(options.points);
        this.onMap = onMap;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        onMap.remove(this);
    }
}
