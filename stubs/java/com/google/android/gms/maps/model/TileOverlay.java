// Stand-in for com.google.android.gms.maps.model.TileOverlay of the Google Maps Android API (play-services-maps), used because the real map needs Google Play services.
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {

    private final List<TileOverlay> onMap;
    private boolean visible = true;

    /** Made by GoogleMap.addTileOverlay: onMap is the map's list of tile overlays. */
    public TileOverlay(List<TileOverlay> onMap) {
        this.onMap = onMap;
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
