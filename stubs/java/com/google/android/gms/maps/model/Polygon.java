// Stand-in for com.google.android.gms.maps.model.Polygon of the Google Maps Android API (play-services-maps), used because the real map needs Google Play services.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final List<LatLng> points;
    private final List<Polygon> onMap;

    /** Made by GoogleMap.addPolygon: onMap is the map's list of polygons. */
    public Polygon(PolygonOptions options, List<Polygon> onMap) {
        this.points = new ArrayList<LatLng>(options.points);
        this.onMap = onMap;
    }

    /** A new list each call, the outline closed: the first point repeated last. */
    public List<LatLng> getPoints() {
        List<LatLng> outline = new ArrayList<LatLng>(points);
        if (!points.isEmpty() && !points.get(0).equals(points.get(points.size() - 1))) {
            outline.add(points.get(0));
        }
        return outline;
    }

    public void setVisible(boolean visible) {
        // nothing is drawn
    }

    public void remove() {
        onMap.remove(this);
    }
}
