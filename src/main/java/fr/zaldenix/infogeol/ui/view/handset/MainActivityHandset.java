/*
 * Shows a place's name, rounded coordinates, altitude, geological outcrop text, nearby street and
 * commune, and a square map image. Every change of place goes through lieuChanged, whether it
 * comes from a GPS fix (handleCoordinates), from the search handler (onLieuChanged), from the
 * back-to-my-position menu, or from saved state. lieuChanged cancels the running task of each of
 * five kinds and starts a fresh one for the new coordinates. Each task's onPreExecute shows a
 * placeholder and records itself in its field, and onPostExecute fills its view or shows a toast
 * when the base class flagged an error. Taps on the outcrop area and the map image open child
 * screens with the currently displayed data.
 */
package fr.zaldenix.infogeol.ui.view.handset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.CoordonneeManager;
import fr.zaldenix.infogeol.core.ExtraName;
import fr.zaldenix.infogeol.core.GpsManager;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.task.AltitudeAsyncTask;
import fr.zaldenix.infogeol.task.FicheGeologiqueAsyncTask;
import fr.zaldenix.infogeol.task.ImageAsyncTask;
import fr.zaldenix.infogeol.task.ProximiteCityAsyncTask;
import fr.zaldenix.infogeol.task.ProximiteStreetAsyncTask;
import fr.zaldenix.infogeol.ui.LieuChangedListener;
import fr.zaldenix.infogeol.ui.view.common.CustomGPSHandler;
import fr.zaldenix.infogeol.ui.view.common.LimitesUtilisationActivity;
import fr.zaldenix.infogeol.ui.view.common.SearchViewHandler;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.FicheGeologiqueVo;
import fr.zaldenix.infogeol.vo.LieuGeographiqueVo;
import fr.zaldenix.infogeol.vo.ProximiteVo;

public class MainActivityHandset extends Activity implements CustomGPSHandler.OnCoordinateReady,
        LieuChangedListener {

    /**
     * Request codes passed to startActivityForResult for the geology sheet, the map and the
     * usage-limits screens.
     */
    private static final int REQUEST_CODE_FICHE_GEOLOGIQUE = 10;
    private static final int REQUEST_CODE_MAP_SMARTPHONE = 11;
    private static final int REQUEST_CODE_LIMITE = 12;
    private static final String DEBUG_INFOGEOL = "DEBUG_INFOGEOL";
    /**
     * Place currently on screen; it stays null until the first lieuChanged. backToMyPosition,
     * startMapActivity and onSaveInstanceState read it.
     */
    private LieuGeographiqueVo displayedPosition;
    /**
     * Set only when a geology load succeeds. It is not cleared when a later load fails, so a tap
     * can still open the sheet of an earlier place.
     */
    private FicheGeologiqueVo displayedFicheGeologiqueVo;
    /**
     * One handle per task kind, so lieuChanged can cancel a stale request before starting the next
     * one.
     */
    private AltitudeAsyncTaskMain currentAsyncTaskAltitude;
    private FicheGeologiqueAsyncTaskMain currentAsyncTaskFicheGeologique;
    private ImageAsyncTaskMain currentAsyncTaskImage;
    private ProximiteStreetAsyncTaskMain currentAsyncTaskStreet;
    private ProximiteCityAsyncTaskMain currentAsyncTaskCity;
    private SearchViewHandler searchViewHandler;
    private CustomGPSHandler customGPSHandler;
    /**
     * The device's own place. GPS fixes only replace its coordinates, so its name stays the
     * "recherche" string set in onCreate.
     */
    private LieuGeographiqueVo physicalPosition;
    /**
     * Both URLs are built once in onCreate by substituting the Geonames account into a resource
     * template.
     */
    private String urlGetNearByStreet;
    private String urlGetPlaces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // All setup depends on this check; when it returns false, searchViewHandler, the URLs and
        // physicalPosition stay null, while the click listeners below are still registered.
        if (GpsManager.handleGps(this)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setTitle(R.string.title_activity_main_activity_handset);
            urlGetNearByStreet = String.format(getString(R.string.urlGeonameNearByStreet),
                    getString(R.string.GeonamesAccount));
            urlGetPlaces = String.format(getString(R.string.urlPlaces),
                    getString(R.string.GeonamesAccount));
            physicalPosition = new LieuGeographiqueVo();
            physicalPosition.setNom(getResources().getString(R.string.recherche));
            String url_recherche = getResources().getString(R.string.urlGeonameSearch);
            searchViewHandler = new SearchViewHandler(this, String.format(url_recherche, getString(R.string.GeonamesAccount)),
                    getApplicationContext(), findViewById(R.id.linearLayoutSearch));
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // On a fresh start a GPS handler is created only if GPS is enabled. After recreation
            // the positions come from the bundle instead, and a handler is created only when the
            // recreation came before the first fix.
            if (savedInstanceState == null) {
                if (GpsManager.isGpsEnabled(this)) {
                    customGPSHandler = new CustomGPSHandler(this, this, locationManager);
                }
            } else {
                // Reads the keys written by onSaveInstanceState; either key may be absent, which
                // gives null.
                physicalPosition = savedInstanceState.getParcelable("physicalPosition");
                LieuGeographiqueVo savedDisplayedPosition = savedInstanceState.getParcelable("displayedPosition");
                // No position is saved when the activity was recreated before the first fix
                if (savedDisplayedPosition != null) {
                    // Task results are not saved, so showing the restored place starts all network
                    // requests again.
                    lieuChanged(savedDisplayedPosition);
                }
                if (physicalPosition != null && physicalPosition.getCoordonnees() == null && GpsManager.isGpsEnabled(this)) {
                    customGPSHandler = new CustomGPSHandler(this, this, locationManager);
                }
            }
        }
        // Tapping the outcrop area opens the geology sheet; this does nothing until a sheet has
        // loaded.
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutoutCrop);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFicheGeologiqueActivity(linearLayout);
            }
        });
        final ImageView imageView = (ImageView) findViewById(R.id.imageViewMap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMapActivity(imageView);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A handler still waiting for its first fix stops listening with the screen.
        if (customGPSHandler != null) {
            customGPSHandler.removeUpdates();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_handset, menu);
        // searchViewHandler is null when handleGps returned false, so the search item is then left
        // unbound.
        if (searchViewHandler != null) {
            searchViewHandler.setMenuItem(menu.findItem(R.id.action_search));
        }
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Acts only after something has been displayed and the first fix has come, and only when the coordinates differ
     * (CoordonneeVo.equals). This avoids reloading every task for a place already shown.
     */
    public void backToMyPosition() {
        if (displayedPosition != null && physicalPosition.getCoordonnees() != null) {
            if (!physicalPosition.getCoordonnees().equals(displayedPosition.getCoordonnees())) {
                lieuChanged(physicalPosition);
            }
        }
    }
    /**
     * Single entry point for showing a place: it updates the text views, builds the map URL from
     * the screen width and a bounding box, then restarts the altitude, image, geology, commune and
     * street tasks in that order.
     */
    private void lieuChanged(LieuGeographiqueVo lieuGeographiqueVo) {
        displayedPosition = lieuGeographiqueVo;
        TextView ville = (TextView) findViewById(R.id.textViewVilleMainActivity);
        ville.setText(lieuGeographiqueVo.getNom());
        TextView textViewLatitude = (TextView) findViewById(R.id.textViewLatitudeMainActivity);
        TextView textViewLongitude = (TextView) findViewById(R.id.textViewLongitudeMainActivity);
        // Rounds to three decimals. For example, 2.34567 becomes 2345.67, rounds to the long 2346,
        // and the cast makes the division give 2.346 instead of truncating.
        double longitude = ((double) Math.round(lieuGeographiqueVo.getCoordonnees().getLongitude() * 1000)) / 1000;
        textViewLongitude.setText(longitude + "°E");
        double latitude = ((double) Math.round(lieuGeographiqueVo.getCoordonnees().getLatitude() * 1000)) / 1000;
        textViewLatitude.setText(" " + latitude + "°N ");
        String url_tile = getResources().getString(R.string.urlTilesBRGM502154);
        // The bounding box is derived from the displayed point by CoordonneeManager and goes last
        // into the URL template.
        String bbox =  CoordonneeManager.getBBoxLambertStringFromPoint(displayedPosition.getCoordonnees());
        // This template takes width, height and bbox in that order, and the result is appended to
        // the tile base URL.
        String widht_height_handset = getString(R.string.urlTilesBRGM502154End);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Square map image as wide as the screen
        int width = size.x;
        // A 1080-pixel-wide screen requests a 1080×1080 image.
        int height = width;
        String url_map = String.format(widht_height_handset, String.valueOf(width), String.valueOf(height),
                bbox);
        String urlImageMap = url_tile + url_map;
        // Cancelling the previous task means its onPostExecute is not called (standard AsyncTask
        // behaviour), so a slow earlier response cannot overwrite the new place.
        if (currentAsyncTaskAltitude != null) {
            currentAsyncTaskAltitude.cancel(true);
        }
        currentAsyncTaskAltitude = new AltitudeAsyncTaskMain();
        currentAsyncTaskAltitude.execute(displayedPosition.getCoordonnees());
        if (currentAsyncTaskImage != null) {
            currentAsyncTaskImage.cancel(true);
        }
        currentAsyncTaskImage = new ImageAsyncTaskMain();
        currentAsyncTaskImage.execute(urlImageMap);
        if (currentAsyncTaskFicheGeologique != null) {
            currentAsyncTaskFicheGeologique.cancel(true);
        }
        // The geology task needs two URL templates, one for the sheet and one for the scan.
        currentAsyncTaskFicheGeologique = new FicheGeologiqueAsyncTaskMain(getResources().getString(R.string.urlFicheGeologique),
                        getResources().getString(R.string.urlScanGeol)
                );
        currentAsyncTaskFicheGeologique.execute(displayedPosition.getCoordonnees());
        if (currentAsyncTaskCity != null) {
            currentAsyncTaskCity.cancel(true);
        }
        currentAsyncTaskCity = new ProximiteCityAsyncTaskMain(urlGetPlaces);
        currentAsyncTaskCity.execute(displayedPosition.getCoordonnees());
        if (currentAsyncTaskStreet != null) {
            currentAsyncTaskStreet.cancel(true);
        }
        currentAsyncTaskStreet = new ProximiteStreetAsyncTaskMain(urlGetNearByStreet);
        currentAsyncTaskStreet.execute(displayedPosition.getCoordonnees());
    }
    /**
     * Passes the displayed coordinates, not the physical position, so the map opens on whatever
     * place is on screen; it does nothing until a place has been displayed.
     */
    public void startMapActivity(View view) {
        if (displayedPosition != null) {
            Intent myIntent = new Intent(this, MapActivity.class);
            myIntent.putExtra(String.valueOf(ExtraName.COORDONNEES_GEOGRAPHIQUES), displayedPosition.getCoordonnees());
            startActivityForResult(myIntent, REQUEST_CODE_MAP_SMARTPHONE);
        }
    }
    public void startFicheGeologiqueActivity(View view) {
        if (displayedFicheGeologiqueVo != null) {
            Intent myIntent = new Intent(this, FicheGeologiqueActivity.class);
            myIntent.putExtra(String.valueOf(ExtraName.FICHE_GEOLOGIQUE), displayedFicheGeologiqueVo);
            startActivityForResult(myIntent, REQUEST_CODE_FICHE_GEOLOGIQUE);
        }
    }

    private void startLimiteActivity() {
        Intent myIntent = new Intent(this, LimitesUtilisationActivity.class);
        startActivityForResult(myIntent, REQUEST_CODE_LIMITE);
    }

    @Override
    public void handleCoordinates(Location location) {
        // CoordonneeVo is built from a "longitude,latitude" string, for example "2.35,48.85", with
        // longitude first.
        CoordonneeVo coordonneeVo = new CoordonneeVo(location.getLongitude() +
                "," + location.getLatitude());
        physicalPosition.setCoordonnees(coordonneeVo);
        // The same object is mutated and shown, so after a fix displayedPosition and
        // physicalPosition are the same reference.
        lieuChanged(physicalPosition);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only when closeSearch returns false, or when there is no search.
        if (searchViewHandler == null || !searchViewHandler.closeSearch()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both positions are saved as parcelables under the keys that onCreate reads back.
        if (outState != null) {
            if (displayedPosition != null) {
                outState.putParcelable("displayedPosition", displayedPosition);
            }
            if (physicalPosition != null) {
                outState.putParcelable("physicalPosition", physicalPosition);
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other id falls through to the superclass.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:
                if (searchViewHandler != null) {
                    searchViewHandler.openSearch();
                }
                return true;
            case R.id.action_retourposition:
                backToMyPosition();
                return true;
            case android.R.id.home:
                if (searchViewHandler != null) {
                    searchViewHandler.closeSearch();
                }
                return true;
            case R.id.MenuPortailInfoterre:
                startBrowser(getResources().getString(R.string.URL_PORTAIL_INFOTERRE));
                return true;
            case R.id.MenuPortailBRGM:
                startBrowser(getResources().getString(R.string.URL_PORTAIL_BRGM));
                return true;
            case R.id.MenuSiteAide:
                startBrowser(getResources().getString(R.string.link_need_help));
                return true;
            case R.id.MenulimiteUtilisation:
                startLimiteActivity();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Opens the URL through an ACTION_VIEW intent so the system picks a viewer, then records a
     * tracking event through PiwikManager.
     */
    private void startBrowser(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
        PiwikManager.getInstance().trackUrl(url);
    }

    @Override
    public void onLieuChanged(LieuGeographiqueVo lieuGeographiqueVo, Class caller) {
        lieuChanged(lieuGeographiqueVo);
    }

    /**
     * The field initializer looks up the view when the task is constructed, which happens on the
     * UI thread inside lieuChanged. The constructor fills the Geonames account into the altitude
     * URL template.
     */
    private class AltitudeAsyncTaskMain extends AltitudeAsyncTask {
        private TextView textViewAltitude = (TextView) findViewById(R.id.textViewAltitudeMainActivity);

        public AltitudeAsyncTaskMain() {
            super(String.format(getResources().getString(R.string.urlGeonameSrtm3),
                    getString(R.string.GeonamesAccount)), MainActivityHandset.this);
        }
        @Override
        protected void onPostExecute(Integer altitude) {
            // erreur is inherited from the base task and decides between showing the rounded
            // altitude and a short toast.
            if (!erreur) {
                textViewAltitude.setText(" " + getResources().getString(R.string.Environ) + Math.round(altitude) + " m");
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.ErreurRecuperationAltitude), Toast.LENGTH_SHORT)
                        .show();
            }
        }
        @Override
        protected void onPreExecute() {
            // Records this task as current; lieuChanged has already assigned the same instance, so
            // both assignments agree.
            currentAsyncTaskAltitude = this;
            textViewAltitude.setText(getResources().getString(R.string.recherche));
        }
    }
    private class FicheGeologiqueAsyncTaskMain extends FicheGeologiqueAsyncTask {
        public FicheGeologiqueAsyncTaskMain(String urlFicheGeologique, String urlScanGeol) {
            super(urlFicheGeologique, urlScanGeol, MainActivityHandset.this);
        }
        @Override
        protected void onPreExecute() {
            currentAsyncTaskFicheGeologique = this;
            TextView AffleurementLabel = (TextView) findViewById(R.id.textViewAffleurement);
            AffleurementLabel.setText(getResources().getString(R.string.recherche));
            // The open-sheet button stays hidden while loading and becomes visible again only
            // after a successful load.
            findViewById(R.id.imageButtonDisplayFiche).setVisibility(View.INVISIBLE);
        }
        @Override
        protected void onPostExecute(FicheGeologiqueVo ficheGeologiqueVo) {
            if (!erreur) {
                displayedFicheGeologiqueVo= ficheGeologiqueVo;
                TextView AffleurementText = (TextView) findViewById(R.id.textViewAffleurement);
                AffleurementText.setText(ficheGeologiqueVo.getGeologie());
                findViewById(R.id.imageButtonDisplayFiche).setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.ErreurRecuperationFicheGeol), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
    /**
     * Street lookup; it shows a placeholder in textViewStreetMainActivity, then fills it with the
     * result's voie.
     */
    private class ProximiteStreetAsyncTaskMain extends ProximiteStreetAsyncTask {
        public ProximiteStreetAsyncTaskMain(String url) {
            super(url, MainActivityHandset.this);
        }

        @Override
        protected void onPreExecute() {
            currentAsyncTaskStreet = this;
            TextView textViewStreet = (TextView) findViewById(R.id.textViewStreetMainActivity);
            textViewStreet.setText(getResources().getString(R.string.recherche));
        }
        @Override
        protected void onPostExecute(ProximiteVo proximiteVo) {
            if (!erreur) {
                TextView textViewStreet = (TextView) findViewById(R.id.textViewStreetMainActivity);
                textViewStreet.setText(proximiteVo.getVoie());
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.ErreurRecuperationRue), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
    /**
     * Commune lookup; it shows a placeholder in textViewVilleMainActivity, then fills it with the
     * result's commune.
     */
    private class ProximiteCityAsyncTaskMain extends ProximiteCityAsyncTask {
        public ProximiteCityAsyncTaskMain(String url) {
            super(url, MainActivityHandset.this);
        }
        @Override
        protected void onPreExecute() {
            currentAsyncTaskCity = this;
            TextView textViewTown = (TextView) findViewById(R.id.textViewVilleMainActivity);
            textViewTown.setText(getResources().getString(R.string.recherche));
        }
        @Override
        protected void onPostExecute(ProximiteVo proximiteVo) {
            if (!erreur) {
                TextView textViewTown = (TextView) findViewById(R.id.textViewVilleMainActivity);
                textViewTown.setText(proximiteVo.getCommune());
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.ErreurRecuperationVille), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
    /**
     * The image task has no error branch: whatever bitmap it returns is set, and the loader
     * overlay shown in onPreExecute is always hidden afterwards.
     */
    private class ImageAsyncTaskMain extends ImageAsyncTask {
        private ImageView imageMap = (ImageView) findViewById(R.id.imageViewMap);

        public ImageAsyncTaskMain() {
            super(MainActivityHandset.this);
        }

        @Override
        protected void onPreExecute() {
            currentAsyncTaskImage = this;
            findViewById(R.id.linearLayoutLoaderMap).setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(Bitmap myBitmap) {
            imageMap.setImageBitmap(myBitmap);
            findViewById(R.id.linearLayoutLoaderMap).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracks a screen view each time the activity comes to the foreground, not only on
        // creation.
        PiwikManager.getInstance().trackScreen(getString(R.string.piwikTitreMainActivityHandset));
    }
}
