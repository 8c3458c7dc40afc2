/*
 * Full-screen map opened from the main screen with the displayed coordinates. onCreate hands these
 * coordinates to a GoogleMapFragment through its arguments and to a GoogleMapBRGMHandler obtained
 * from UiFactory. The fragment reports the ready map through the listener interface, and the
 * handler receives it. From the menu, the user can return to the original point or open the legend
 * for the map's current centre and zoom.
 */
package fr.zaldenix.infogeol.ui.view.handset;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.ExtraName;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.ui.view.GoogleMapBRGMHandler;
import fr.zaldenix.infogeol.ui.view.common.GoogleMapFragment;
import fr.zaldenix.infogeol.ui.view.common.UiFactory;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.LieuGeographiqueVo;

public class MapActivity extends Activity implements GoogleMapFragment.OnGoogleMapFragmentListener {

    /**
     * Request code used when starting the legend screen.
     */
    private static final int REQUEST_ACTIVITY_LEGENDE = 13;
    private GoogleMapBRGMHandler googleMapBRGMHandler;
    /**
     * Built from the incoming coordinates and kept, so retourPositionFiche can move the map back
     * to the starting point after the user pans.
     */
    private LieuGeographiqueVo lieuGeographiqueVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.title_activity_handset_map);
        }
        setContentView(R.layout.activity_simple_map);
        Intent intent = getIntent();
        CoordonneeVo displayedCoordinates = intent.getParcelableExtra(String.valueOf(ExtraName.COORDONNEES_GEOGRAPHIQUES));
        GoogleMapFragment googleMapFragment = new GoogleMapFragment();
        Bundle args = new Bundle();
        args.putParcelable(String.valueOf(ExtraName.COORDONNEES_GEOGRAPHIQUES), displayedCoordinates);
        googleMapFragment.setArguments(args);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.linearLayoutMapFragmentContainer, googleMapFragment);
        // onBackPressed is overridden to finish, so back closes the screen in one press instead of
        // popping this transaction.
        fragmentTransaction.addToBackStack("tag");
        fragmentTransaction.commit();
        lieuGeographiqueVo = new LieuGeographiqueVo();
        lieuGeographiqueVo.setCoordonnees(displayedCoordinates);
        // The flag written in onSaveInstanceState tells a recreation from a first launch; only in
        // that case is the extra true argument passed to the factory.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isSavedInstance", false)) {
            googleMapBRGMHandler =  UiFactory.getGoogleMapBRGMHandlerInstance(this, lieuGeographiqueVo, false, true);
        } else {
            googleMapBRGMHandler =  UiFactory.getGoogleMapBRGMHandlerInstance(this, lieuGeographiqueVo, false);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Forwarded to the handler, which is assigned earlier in the same onCreate that commits
        // the fragment.
        googleMapBRGMHandler.onMapReady(googleMap);
    }

    /**
     * Camera moves and map clicks are not used on this screen.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.map_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_retourpositionfiche:
                retourPositionFiche();
                return true;
            case R.id.action_legende:
                displayLegende();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The legend gets the handler's current centre and zoom, not the starting coordinates.
     */
    private void displayLegende() {
        Intent myIntent = new Intent(this, LegendeActivity.class);
        myIntent.putExtra(String.valueOf(ExtraName.COORDONNEES_GEOGRAPHIQUES), googleMapBRGMHandler.getCurrentCoordonneeVo());
        myIntent.putExtra(String.valueOf(ExtraName.CURRENT_ZOOM), googleMapBRGMHandler.getCurrentZoom());
        startActivityForResult(myIntent, REQUEST_ACTIVITY_LEGENDE);
    }

    private void retourPositionFiche() {
        googleMapBRGMHandler.changePosition(lieuGeographiqueVo);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a marker is saved; the coordinates are read again from the intent on recreation.
        if (outState != null) {
            outState.putBoolean("isSavedInstance", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PiwikManager.getInstance().trackScreen(getString(R.string.piwikTitreMap));
    }
}
