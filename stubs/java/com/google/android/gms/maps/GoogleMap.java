// Stand-in for com.google.android.gms.maps.GoogleMap of the Google Maps Android API (play-services-maps), used because the real map needs Google Play services.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn: the map keeps its camera and what was added to it. Taps on the map, a marker
 * or an info window come from the host, which calls the listener the code registered.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    /** Map view size used while the view has not been laid out. */
    private static final int DEFAULT_VIEW_SIZE = 512;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapFragment fragment;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener onCameraChangeListener;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();

    /** Handed to the markers: asks the adapter currently set, if any. */
    private final InfoWindowAdapter currentAdapter = new InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            return infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
        }
    };

    GoogleMap(MapFragment fragment) {
        this.fragment = fragment;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        // taps come from the host
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        // taps come from the host
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        // taps come from the host
    }

    public void setMyLocationEnabled(boolean enabled) {
        // no location layer is drawn
    }

    /** Moves the camera at once, then tells the camera-change listener. */
    public void animateCamera(CameraUpdate update) {
        camera = update.position;
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, currentAdapter);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay tileOverlay = new TileOverlay();
        tileOverlays.add(tileOverlay);
        return tileOverlay;
    }

    /** For tests: the markers currently on the map. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** For tests: the polylines currently on the map. */
    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    /** For tests: the tile overlays currently on the map. */
    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<TileOverlay>(tileOverlays);
    }

    /**
     * The visible region from the camera and the map view's size: Web Mercator, a 256-pixel world
     * at zoom 0, times 2^zoom.
     */
    public Projection getProjection() {
        View view = fragment.getView();
        int width = DEFAULT_VIEW_SIZE;
        int height = DEFAULT_VIEW_SIZE;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            width = view.getWidth();
            height = view.getHeight();
        }
        double worldSize = 256 * Math.pow(2, camera.zoom);
        double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
        double x = (camera.target.longitude + 180) / 360 * worldSize;
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        LatLng southwest = fromPixel(x - width / 2.0, y + height / 2.0, worldSize);
        LatLng northeast = fromPixel(x + width / 2.0, y - height / 2.0, worldSize);
        return new Projection(new VisibleRegion(new LatLngBounds(southwest, northeast)));
    }

    private static LatLng fromPixel(double x, double y, double worldSize) {
        double longitude = x / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / worldSize)));
        return new LatLng(latitude, longitude);
    }
}
