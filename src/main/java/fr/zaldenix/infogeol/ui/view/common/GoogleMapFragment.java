/*
 * MapFragment that forwards camera changes and map clicks to its host activity and hands it the
 * GoogleMap once the map is ready. The host must implement OnGoogleMapFragmentListener. onAttach
 * binds the activity as the callback. onCreateView requests the map asynchronously only while
 * isFirst is true, so a recreated view does not request it again.
 */
package fr.zaldenix.infogeol.ui.view.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMapFragment extends MapFragment implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener {

    /**
     * Public flag, cleared as soon as the async map request is made and again when the map
     * arrives.
     */
    public boolean isFirst = true;
    private static final String SUPPORT_MAP_BUNDLE_KEY = "MapOptions";
    private OnGoogleMapFragmentListener mCallback;

    public interface OnGoogleMapFragmentListener extends GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener {
        public void onMapReady(GoogleMap mMap);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        mCallback.onCameraChange(cameraPosition);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        mCallback.onMapClick(latLng);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the interface fails here with a ClassCastException
            // naming the activity class.
            mCallback = (OnGoogleMapFragmentListener) getActivity();
        } catch (ClassCastException | IllegalArgumentException e) {
            throw new ClassCastException(getActivity().getClass().getName()
                    + " must implement OnGoogleMapFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (mCallback != null && isFirst) {
            getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {
                    mCallback.onMapReady(mMap);
                    isFirst = false;
                }
            });
            // Cleared right after the request, not only in onMapReady, so a second onCreateView
            // before the map is ready does not queue another request.
            isFirst = false;
        }
        return rootView;
    }
}
