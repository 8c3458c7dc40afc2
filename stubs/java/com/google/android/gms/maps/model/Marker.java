// Stand-in for com.google.android.gms.maps.model.Marker of the Google Maps Android API (play-services-maps), used because the real map needs Google Play services.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final List<Marker> onMap;
    private final GoogleMap.InfoWindowAdapter adapter;
    private boolean visible = true;
    private boolean infoWindowShown;
    private View infoWindowView;

    /** Made by GoogleMap.addMarker: onMap is the map's list of markers, adapter asks the map's adapter. */
    public Marker(MarkerOptions options, List<Marker> onMap, GoogleMap.InfoWindowAdapter adapter) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.onMap = onMap;
        this.adapter = adapter;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** One info window at a time, its view from the adapter: getInfoWindow, else getInfoContents. */
    public void showInfoWindow() {
        for (Marker other : onMap) {
            if (other != this) {
                other.hideInfoWindow();
            }
        }
        View view = adapter.getInfoWindow(this);
        if (view == null) {
            view = adapter.getInfoContents(this);
        }
        infoWindowView = view;
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowView = null;
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** For tests: the view the adapter gave at the last showInfoWindow, null when hidden. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        hideInfoWindow();
        onMap.remove(this);
    }
}
