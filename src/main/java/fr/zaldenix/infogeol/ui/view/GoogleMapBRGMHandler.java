/*
 * Lays the app's own content over a Google map: a tile overlay that can be toggled, markers for
 * BSS points and polylines for geological cross sections, each fetched for the visible region.
 * onMapReady must run first, since it stores the map, registers this handler for camera, click,
 * marker and info window events, and builds the tile overlay that other methods use. While showBSS
 * or showCoupes is on, every camera change starts background downloads for the current bounds. The
 * results are merged into two maps from map objects to value objects, and clicks on those objects
 * open detail activities. The context must be an Activity that also implements
 * GoogleMapFragment.OnGoogleMapFragmentListener, because camera and map clicks are forwarded to it
 * by casting.
 */
package fr.zaldenix.infogeol.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.BrgmTileProvider;
import fr.zaldenix.infogeol.core.CoordonneeManager;
import fr.zaldenix.infogeol.core.ExtraName;
import fr.zaldenix.infogeol.core.StringUtils;
import fr.zaldenix.infogeol.task.CoupeGeologiqueAsyncTask;
import fr.zaldenix.infogeol.task.PointBSSAsyncTask;
import fr.zaldenix.infogeol.ui.adapter.ForageInfoWindowAdapter;
import fr.zaldenix.infogeol.ui.view.common.GoogleMapFragment;
import fr.zaldenix.infogeol.ui.view.tablet.CoupeGeologiqueActivity;
import fr.zaldenix.infogeol.ui.view.tablet.FicheBssActivity;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.CoupeGeologiqueVo;
import fr.zaldenix.infogeol.vo.LieuGeographiqueVo;
import fr.zaldenix.infogeol.vo.PointBSSVo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 
 * This class fills a google map object with infogeol specific layers like 
 * "fond geologique", "forages" and "coupes"
 *
 */
public class GoogleMapBRGMHandler implements GoogleMapFragment.OnGoogleMapFragmentListener, GoogleMap.OnCameraChangeListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener {

	/**
	 * Zoom used by onMapReady when no zoom has been recorded yet through lastZoom.
	 */
	public static final int DEFAULT_ZOOM = 12;

	/**
	 * Refreshed on every camera change. onMapReady replays it when isSavedInstance is true, so the
	 * view is restored instead of being recentred.
	 */
	private CameraPosition cameraPosition;

	/**
	 * Chooses in onMapReady between restoring cameraPosition and centring on previousPosition. It
	 * only has an effect if set before the map is ready.
	 */
	private boolean isSavedInstance;

	// ///////////////////////////////////////////////////////
	// Different data collections
	// ///////////////////////////////////////////////////////
	private Map<Marker, PointBSSVo> displayedMarkers;
	/**
	 * Polylines currently on the map, keyed to their cross section. onMapClick hit-tests against
	 * these, and the visibility toggles walk them.
	 */
	private Map<Polyline, CoupeGeologiqueVo> displayedCoupes;
	/**
	 * A Float, so null means no zoom is known yet; onMapReady then falls back to DEFAULT_ZOOM.
	 */
	private Float lastZoom;
	/**
	 * Marker whose info window was opened last, so a second tap on it closes the window instead of
	 * reopening it.
	 */
	private Marker lastOpened;

	// ///////////////////////////////////////////////////////
	// List of current position features
	// ///////////////////////////////////////////////////////

	private Marker ficheGeoMarker;

	/**
	 * Cast to Activity and to the fragment listener in several places, so it must be both.
	 */
	private Context context;

	// ///////////////////////////////////////////////////////
	// Google map + tile provider
	// ///////////////////////////////////////////////////////
	private GoogleMap gMap;
	/**
	 * Built in onMapReady from two tile URL strings taken from resources.
	 */
	private BrgmTileProvider brgmTileProvider;
	/**
	 * Created in onMapReady; changeLayer dereferences it, so layer changes need the map to be
	 * ready.
	 */
	private TileOverlay brgmTileOverlay;
	/**
	 * Indicates if the map runs in full mode (data retrieval and map clicks
	 * enabled).
	 **/
	private boolean isFullMode = true;

	/** Indicates if the app should display forages markers */
	private boolean showBSS = false;

	/** Indicates if the app should display geological cross sections */
	private boolean showCoupes = false;

	/**
	 * Remembered so displayCurrentLayer can apply the same layer again, for example after the map
	 * is rebuilt.
	 */
	private BRGMLayerType currentLayer = BRGMLayerType.FOND_TOPOLOGIQUE;

	/**
	 * Looked up lazily through getProgressBar; never read directly.
	 */
	private ProgressBar progressBar;

	/**
	 * Place that changePosition, goBackSearchedPlace and onMapReady centre on and mark.
	 */
	private LieuGeographiqueVo previousPosition;

	/**
	 * Only FOND_GEOLOGIQUE shows the tile overlay; the other two values select a Google base map
	 * without it.
	 */
	public enum BRGMLayerType {
		FOND_GEOLOGIQUE, FOND_TOPOLOGIQUE, FOND_SATTELITE
	}

	/**
	 * Delegates first so the maps are created, then overrides the default full-mode flag.
	 */
	public GoogleMapBRGMHandler(final Context context, final LieuGeographiqueVo previousPosition, final boolean isFullMode) {
		this(context, previousPosition);
		this.isFullMode = isFullMode;
	}

	/**
	 * Both collections start empty, and isFullMode keeps its default of true.
	 */
	public GoogleMapBRGMHandler(final Context context, final LieuGeographiqueVo previousPosition) {
		this.context = context;
		this.previousPosition = previousPosition;
		this.displayedMarkers = new HashMap<Marker, PointBSSVo>();
		this.displayedCoupes = new HashMap<Polyline, CoupeGeologiqueVo>();
	}

	public void setPreviousPosition(final LieuGeographiqueVo previousPosition) {
		this.previousPosition = previousPosition;

	}

	public void setContext(final Context context) {
		this.context = context;
	}

	public void setSavedInstance(final boolean isSavedInstance) {
		this.isSavedInstance = isSavedInstance;
	}

	/**
	 * Looks up R.id.activity_circle in the context activity on first use and caches it; both
	 * download tasks share this one bar.
	 */
	private ProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = (ProgressBar) ((Activity) context).findViewById(R.id.activity_circle);
		}
		return progressBar;
	}

	/**
	 * Reads zoom and position from the map itself rather than from the argument. It then asks for
	 * new data covering the whole visible region, and results only add objects that are not held
	 * yet.
	 */
	@Override
	public void onCameraChange(final CameraPosition position) {
		lastZoom = gMap.getCameraPosition().zoom;
		cameraPosition = gMap.getCameraPosition();
		if (showCoupes) {
			retreiveCoupes();
		}
		if (showBSS) {
			retreiveBSS();
		}
		((GoogleMapFragment.OnGoogleMapFragmentListener) context).onCameraChange(position);
	}

	/**
	 * Only markers created by handleBSS that carry a fiche URL open FicheBssActivity; taps on
	 * other markers' windows do nothing.
	 */
	@Override
	public void onInfoWindowClick(final Marker marker) {
		if (displayedMarkers.containsKey(marker) && displayedMarkers.get(marker).getUrlFiche() != null) {
			final Intent intent = new Intent(context, FicheBssActivity.class);
			intent.putExtra(ExtraName.POINT_BSS.name(), displayedMarkers.get(marker).getUrlFiche());
			((Activity) context).startActivityForResult(intent, 1);
		}
	}

	/**
	 * Recentres on previousPosition and keeps the current zoom; it moves no marker.
	 */
	public void goBackSearchedPlace() {
		final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(previousPosition.getCoordonnees().getLatitude(),
				previousPosition.getCoordonnees().getLongitude()), gMap.getCameraPosition().zoom);
		gMap.animateCamera(cameraUpdate);
	}

	/**
	 * Moves the camera and replaces ficheGeoMarker, so at most one position marker is on the map.
	 * A NullPointerException inside the try block, such as gMap being null, is logged and the
	 * position change is abandoned.
	 */
	public void changePosition(final LieuGeographiqueVo lieuGeographiqueVo, final float zoom) {
		previousPosition = lieuGeographiqueVo;
		final LatLng target = new LatLng(lieuGeographiqueVo.getCoordonnees().getLatitude(), lieuGeographiqueVo.getCoordonnees().getLongitude());

		try {
			MapsInitializer.initialize(context);
			final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(target, zoom);
			gMap.animateCamera(cameraUpdate);

			if (ficheGeoMarker != null) {
				ficheGeoMarker.remove();
			}
			final MarkerOptions options = new MarkerOptions().position(target);
			ficheGeoMarker = gMap.addMarker(options);
		} catch (final NullPointerException e) {
			Log.e("ERREUR_INFOGEOL", "" + e.getMessage());
		}
	}

	/**
	 * Move to another position on map.
	 */
	public void changePosition(final LieuGeographiqueVo newPosition) {
		// Keeps the current zoom and records it in lastZoom before delegating.
		lastZoom = gMap.getCameraPosition().zoom;
		changePosition(newPosition, lastZoom);
	}

	/**
	 * Show BSS in current view.
	 */
	public void handleDisplayBSS(final boolean clearCurrentBss, final boolean goTorequest) {
		// goTorequest becomes the new showBSS flag. Retrieval is asynchronous, so
		// updateDiplayedBSS only touches markers already held; markers that arrive later take
		// showBSS in handleBSS.
		showBSS = goTorequest;
		if (clearCurrentBss) {
			for (final Marker marker : displayedMarkers.keySet()) {
				marker.remove();
			}
			displayedMarkers.clear();
		}
		if (showBSS) {
			retreiveBSS();
		}
		updateDiplayedBSS();
	}

	/**
	 * Show GeologicalCross in current view.
	 */
	public void handleDisplayCoupes(final boolean clearCurrentCoupes, final boolean goTorequest) {
		// Same sequence as handleDisplayBSS, applied to cross sections: store the flag, optionally
		// remove everything, request, then update visibility.
		showCoupes = goTorequest;
		if (clearCurrentCoupes) {
			for (final Polyline polyline : displayedCoupes.keySet()) {
				polyline.remove();
			}
			displayedCoupes.clear();
		}
		if (showCoupes) {
			retreiveCoupes();
		}
		updateDisplayedCoupes();
	}

	/**
	 * Sets the visibility of BSS on Google map.
	 */
	private void updateDiplayedBSS() {
		// Markers are hidden rather than removed, so switching the flag off and on shows already
		// downloaded points without a new request.
		for (final Iterator<Entry<Marker, PointBSSVo>> iterator = displayedMarkers.entrySet().iterator(); iterator.hasNext();) {
			final Entry<Marker, PointBSSVo> entry = iterator.next();
			entry.getKey().setVisible(showBSS);
		}
	}

	/**
	 * Sets the visibility of geological cross section on Google map.
	 */
	private void updateDisplayedCoupes() {
		for (final Iterator<Entry<Polyline, CoupeGeologiqueVo>> iterator = displayedCoupes.entrySet().iterator(); iterator.hasNext();) {
			final Entry<Polyline, CoupeGeologiqueVo> entry = iterator.next();
			entry.getKey().setVisible(showCoupes);
		}
	}

	/**
	 * Applies the stored layer again through changeLayer.
	 */
	public void displayCurrentLayer() {
		changeLayer(currentLayer);

	}

	/**
	 * Stores the layer first, so displayCurrentLayer repeats the latest choice. FOND_GEOLOGIQUE
	 * and FOND_TOPOLOGIQUE both use the normal map type and differ only in overlay visibility.
	 */
	public void changeLayer(final BRGMLayerType brgmLayerType) {
		currentLayer = brgmLayerType;
		switch (brgmLayerType) {
		case FOND_GEOLOGIQUE:
			brgmTileOverlay.setVisible(true);
			gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		case FOND_SATTELITE:
			brgmTileOverlay.setVisible(false);
			gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			break;
		case FOND_TOPOLOGIQUE:
			brgmTileOverlay.setVisible(false);

			gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;

		default:
			break;
		}
	}

	/**
	 * Returns a new value object built from the camera target, not the last clicked point.
	 */
	public CoordonneeVo getCurrentCoordonneeVo() {
		return new CoordonneeVo(gMap.getCameraPosition().target.latitude, gMap.getCameraPosition().target.longitude);
	}

	public float getCurrentZoom() {
		return gMap.getCameraPosition().zoom;
	}

	/**
	 * Does nothing unless in full mode. The first cross section segment whose hit area contains
	 * the click opens CoupeGeologiqueActivity. Otherwise the position marker moves to the click
	 * and the listener is notified.
	 */
	@Override
	public void onMapClick(final LatLng latlang) {
		if (isFullMode) {
			boolean coupeFound = false;
			final float zoom = gMap.getCameraPosition().zoom;
			// Hit margin in degrees, smaller at higher zoom. At zoom 12 it is 0.1/12 ≈ 0.0083, and
			// at zoom 5 it is 0.02.
			final double depl = 0.1f / zoom;

			for (final Iterator<Entry<Polyline, CoupeGeologiqueVo>> iterator = displayedCoupes.entrySet().iterator(); iterator.hasNext() && !coupeFound;) {
				LatLng previous = null;
				final Entry<Polyline, CoupeGeologiqueVo> entry = iterator.next();
				for (int i = 0; i < entry.getKey().getPoints().size() && !coupeFound; i++) {
					final LatLng position = entry.getKey().getPoints().get(i);
					if (i != 0) {
						final PolygonOptions options = new PolygonOptions();

						// Temporary hit area around the segment between the previous and current points:
						// a rectangle reaching depl beyond the segment, along it and across it
						final double length = Math.hypot(position.latitude - previous.latitude, position.longitude - previous.longitude);
						// Unit direction of the segment scaled to depl. For a segment running due
						// north, dLat = depl and dLng = 0. The corners are then previous.lat −
						// depl and pos.lat + depl, each at lng ± depl: a box 2·depl wide that
						// extends depl past both ends.
						final double dLat = (position.latitude - previous.latitude) / length * depl;
						final double dLng = (position.longitude - previous.longitude) / length * depl;
						final LatLng[] latLngs = new LatLng[4];
						latLngs[0] = new LatLng(previous.latitude - dLat - dLng, previous.longitude - dLng + dLat);
						latLngs[1] = new LatLng(previous.latitude - dLat + dLng, previous.longitude - dLng - dLat);
						latLngs[2] = new LatLng(position.latitude + dLat + dLng, position.longitude + dLng - dLat);
						latLngs[3] = new LatLng(position.latitude + dLat - dLng, position.longitude + dLng + dLat);

						options.add(latLngs);
						// The polygon is added to the map to obtain a Polygon for
						// CoordonneeManager.pointInPolygon, then hidden and removed right after
						// the test.
						final Polygon polygon = gMap.addPolygon(options);
						if (CoordonneeManager.pointInPolygon(latlang, polygon)) {
							final Intent intent = new Intent(context, CoupeGeologiqueActivity.class);
							intent.putExtra(String.valueOf(ExtraName.COUPE_GEOLOGIQUE), entry.getValue());
							coupeFound = true;
							polygon.setVisible(false);
							polygon.remove();
							((Activity) context).startActivityForResult(intent, 1);
						}
						polygon.setVisible(false);
						polygon.remove();
					}
					// Stores this point as the start of the next segment, so a polyline of n
					// points yields n − 1 tests.
					previous = entry.getKey().getPoints().get(i);

				}

			}
			// A click on empty map moves the single position marker there before the activity
			// hears about it.
			if (!coupeFound) {
				if (ficheGeoMarker != null) {
					ficheGeoMarker.remove();
				}
				final MarkerOptions options = new MarkerOptions().position(latlang);
				ficheGeoMarker = gMap.addMarker(options);
				((GoogleMapFragment.OnGoogleMapFragmentListener) context).onMapClick(latlang);
			}
		}

	}

	/**
	 * Always returns true, so the map's default marker handling never runs. Markers with a blank
	 * title, such as ficheGeoMarker, never show a window.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		if (lastOpened != null) {
			// Close the info window
			lastOpened.hideInfoWindow();

			// Is the marker the same marker that was already open
			if (lastOpened.equals(marker)) {
				// Nullify the lastOpened object
				lastOpened = null;
				// Return so that the info window isn't opened again
				return true;
			}
		}
		if (StringUtils.isNotBlank(marker.getTitle())) {
			marker.showInfoWindow();

			// Re-assign the last opened such that we can close it later
			lastOpened = marker;
		}

		// Event was handled by our code do not launch default behaviour.
		return true;
	}

	/**
	 * Clears both maps because their keys belong to the previous map instance. The location layer
	 * is enabled only if one of the location permissions is granted.
	 */
	@Override
	public void onMapReady(final GoogleMap googleMap) {
		gMap = googleMap;
		displayedMarkers.clear();
		displayedCoupes.clear();
		googleMap.setInfoWindowAdapter(new ForageInfoWindowAdapter(context));
		gMap.setOnCameraChangeListener(this);
		gMap.setOnMapClickListener(this);
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			gMap.setMyLocationEnabled(true);
		}
		gMap.setOnMarkerClickListener(this);
		gMap.setOnInfoWindowClickListener(this);
		if (isSavedInstance) {
			final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
			gMap.animateCamera(cameraUpdate);
			if (ficheGeoMarker != null) {
				ficheGeoMarker.remove();
			}
			final LatLng target = new LatLng(previousPosition.getCoordonnees().getLatitude(), previousPosition.getCoordonnees().getLongitude());
			final MarkerOptions options = new MarkerOptions().position(target);
			ficheGeoMarker = gMap.addMarker(options);
		} else {
			// Reuses the zoom from the last camera change if there was one, otherwise zoom 12.
			final float currentZoom = lastZoom != null ? lastZoom : DEFAULT_ZOOM;
			changePosition(previousPosition, currentZoom);
		}
		brgmTileProvider = new BrgmTileProvider(context.getString(R.string.urlTilesBRGM50), context.getString(R.string.urlTilesBRGM1000));

		gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		final TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
		tileOverlayOptions.tileProvider(brgmTileProvider);
		// zIndex 12 keeps the tiles below the cross section polylines, which are drawn at 9999.
		tileOverlayOptions.zIndex(12);
		brgmTileOverlay = gMap.addTileOverlay(tileOverlayOptions);
		// Visible in non-full mode and hidden in full mode until changeLayer selects
		// FOND_GEOLOGIQUE.
		brgmTileOverlay.setVisible(!isFullMode);

	}

	/***
	 * Get the visible zone of Google Map and will ask to display the BSS in this area.
	 */
	private void retreiveBSS() {
		// Sends the bounds as one array holding the southwest corner followed by the northeast
		// corner.
		if (isFullMode) {
			final LatLng northeast = gMap.getProjection().getVisibleRegion().latLngBounds.northeast;
			final LatLng southwest = gMap.getProjection().getVisibleRegion().latLngBounds.southwest;

			final CoordonneeVo coordOne = new CoordonneeVo(northeast.latitude, northeast.longitude);
			final CoordonneeVo coordTwo = new CoordonneeVo(southwest.latitude, southwest.longitude);

			new PointBSSAsyncTaskMapFragment(context.getResources().getString(R.string.URL_GET_FORAGES))
					.execute(new CoordonneeVo[][] { { coordTwo, coordOne } });
		}

	}

	/***
	 * Get the visible zone of Google Map and will ask to display the geological cross sections in this area.
	 */
	private void retreiveCoupes() {
		if (isFullMode) {
			final LatLng northeast = gMap.getProjection().getVisibleRegion().latLngBounds.northeast;
			final LatLng southwest = gMap.getProjection().getVisibleRegion().latLngBounds.southwest;

			final CoordonneeVo coordOne = new CoordonneeVo(northeast.latitude, northeast.longitude);
			final CoordonneeVo coordTwo = new CoordonneeVo(southwest.latitude, southwest.longitude);

			// Passes the same two corners in the same order, southwest first, as separate
			// arguments.
			new CoupeGeologiqueDownloaderMapFragment(context.getResources().getString(R.string.URL_GET_COUPES)).execute(coordTwo, coordOne);
		}

	}

	/**
	 * Skips sections already held, found by comparing values in displayedCoupes. Each new section
	 * becomes a 3-pixel polyline through its coordinates, in list order, shown only if showCoupes
	 * is on when it arrives.
	 */
	private void handleCoupes(final List<CoupeGeologiqueVo> result) {
		for (final CoupeGeologiqueVo coupeGeologiqueVo : result) {
			if (!displayedCoupes.containsValue(coupeGeologiqueVo)) {
				PolylineOptions options = new PolylineOptions();
				for (final CoordonneeVo coord : coupeGeologiqueVo.getLinesCoordinates()) {
					final LatLng last = new LatLng(coord.getLatitude(), coord.getLongitude());
					options = options.add(last);
				}
				options.zIndex(9999);
				final Polyline polyline = gMap.addPolyline(options);
				polyline.setWidth(3f);
				polyline.setVisible(showCoupes);
				displayedCoupes.put(polyline, coupeGeologiqueVo);
			}
		}
	}

	/**
	 * A null result is ignored. Each new point gets a marker titled with its nature, with commune,
	 * depth and reference joined by "@@" in the snippet, and is hidden while showBSS is off.
	 */
	public void handleBSS(final List<PointBSSVo> result) {
		if (result != null) {

			for (final PointBSSVo vo : result) {
				if (!displayedMarkers.containsValue(vo)) {
					final Marker lastMarker = gMap.addMarker(new MarkerOptions()
							.position(new LatLng(vo.getCoordonneeVo().getLatitude(), vo.getCoordonneeVo().getLongitude())).title(vo.getNature())
							.snippet(vo.getNomCommune() + "@@" + vo.getProfondeur() + "@@" + vo.getReference())
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.bss)));

					lastMarker.setVisible(showBSS);

					displayedMarkers.put(lastMarker, vo);
				}
			}
		}
	}

	/**
	 * Returns null until onMapReady has stored the map.
	 */
	public LatLngBounds getBounds() {
		return (gMap != null) ? gMap.getProjection().getVisibleRegion().latLngBounds : null;
	}

	/**
	 * Handles the tasks that will fetch Points BSS data.
	 * 
	 */
	private class PointBSSAsyncTaskMapFragment extends PointBSSAsyncTask {

		/**
		 * Uses the outer handler's current context, which may have been replaced by setContext.
		 */
		public PointBSSAsyncTaskMapFragment(final String url) {
			super(url, GoogleMapBRGMHandler.this.context);
		}

		@Override
		protected void onPreExecute() {
			// Shows the shared spinner before the request starts.
			getProgressBar().setVisibility(android.widget.ProgressBar.VISIBLE);
		};

		@Override
		public void onPostExecute(final List<PointBSSVo> result) {
			// The spinner is hidden whether the task failed or not. When erreur is set, no marker
			// is added and a short toast is shown.
			getProgressBar().setVisibility(android.widget.ProgressBar.INVISIBLE);
			if (!erreur) {
				handleBSS(result);
			} else {
				Toast.makeText(GoogleMapBRGMHandler.this.context,
						GoogleMapBRGMHandler.this.context.getString(R.string.ErreurRecuperationPointBSS), Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Handles the tasks that will fetch geological cross section data.
	 */
	private class CoupeGeologiqueDownloaderMapFragment extends CoupeGeologiqueAsyncTask {

		/**
		 * Same wiring as the BSS task, for cross sections.
		 */
		public CoupeGeologiqueDownloaderMapFragment(final String url) {
			super(url, GoogleMapBRGMHandler.this.context);
		}

		@Override
		protected void onPreExecute() {
			getProgressBar().setVisibility(android.widget.ProgressBar.VISIBLE);
		};

		@Override
		public void onPostExecute(final List<CoupeGeologiqueVo> result) {
			// On error, no polyline is added and a toast is shown; otherwise results go to
			// handleCoupes.
			getProgressBar().setVisibility(android.widget.ProgressBar.INVISIBLE);
			if (!erreur) {
				handleCoupes(result);
			} else {
				Toast.makeText(GoogleMapBRGMHandler.this.context,
						GoogleMapBRGMHandler.this.context.getString(R.string.ErreurRecuperationCoupeGeologique), Toast.LENGTH_SHORT).show();
			}
		};
	}

}
