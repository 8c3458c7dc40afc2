/*
 * Runs the tablet main screen, which shows a map and, for one chosen place, its coordinates,
 * altitude, nearest town and street, and a geological record. A place comes from a GPS fix, a
 * restored state, a search or a map tap, and always goes through lieuChanged. lieuChanged updates
 * the coordinate labels and starts four independent network tasks whose callbacks fill the views
 * and the saved fields. handlePhysicalPosition must run once before map events arrive, because it
 * creates googleMapBRGMHandler. The map, layer and legend callbacks use that handler, and the
 * orientation-specific UIHandler decides how the geological record and legend are shown.
 */
package fr.zaldenix.infogeol.ui.view.tablet;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.ExtraName;
import fr.zaldenix.infogeol.core.GpsManager;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.task.AltitudeAsyncTask;
import fr.zaldenix.infogeol.task.FicheGeologiqueAsyncTask;
import fr.zaldenix.infogeol.task.ProximiteCityAsyncTask;
import fr.zaldenix.infogeol.task.ProximiteStreetAsyncTask;
import fr.zaldenix.infogeol.ui.LieuChangedListener;
import fr.zaldenix.infogeol.ui.view.GoogleMapBRGMHandler;
import fr.zaldenix.infogeol.ui.view.common.CustomGPSHandler;
import fr.zaldenix.infogeol.ui.view.common.GoogleMapFragment;
import fr.zaldenix.infogeol.ui.view.common.LimitesUtilisationActivity;
import fr.zaldenix.infogeol.ui.view.common.SearchViewHandler;
import fr.zaldenix.infogeol.ui.view.common.UiFactory;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.FicheGeologiqueVo;
import fr.zaldenix.infogeol.vo.LieuGeographiqueVo;
import fr.zaldenix.infogeol.vo.ProximiteVo;

/**
 * Activité principale de l'application
 *
 */
public class MainActivityTablet extends Activity implements
        RadioGroup.OnCheckedChangeListener, LieuChangedListener,
        GoogleMapFragment.OnGoogleMapFragmentListener, CustomGPSHandler.OnCoordinateReady {

    /**
     * Request code for the usage-limits activity; onActivityResult only forwards to super, so the
     * result is not read.
     */
    private static final int REQUEST_CODE_LIMITE = 12;
    /**
     * Chosen once in onCreate from the current orientation, landscape or portrait; later code
     * branches on its concrete class.
     */
    private MainActivityViewHandler UIHandler;
    private GoogleMapFragment gmf;
    private CheckBox cbForage;
    private CheckBox cbCoupes;
    /**
     * One-shot flags: set from the saved checkbox state, passed as the clear-cache argument on the
     * first toggle of that checkbox, then reset to false.
     */
    private boolean clearCacheForage = false;
    private boolean clearCacheCoupeGeol = false;

    // données principales
    private Integer altitude;
    /**
     * The altitude, street, city and geological record are kept only so onSaveInstanceState can
     * write them.
     */
    private String proximiteStreet;
    private String proximiteCity;
    private FicheGeologiqueVo currentFicheGeologique;
    /**
     * physicalPosition is the place first located or restored; displayedPosition follows every
     * later place sent to lieuChanged.
     */
    private LieuGeographiqueVo physicalPosition;
    private LieuGeographiqueVo displayedPosition;
    /**
     * Holds the checked radio button id, not an index; it is saved under "currentIndexLayer" and
     * compared with R.id.radioFondGeologique on restore.
     */
    private Integer currentIndexLayer;
    private SearchViewHandler searchViewHandler;
    private GoogleMapBRGMHandler googleMapBRGMHandler;
    private CustomGPSHandler customGPSHandler;
    /**
     * Kept from onCreateOptionsMenu so the legend item can be reset after a new geological record
     * or a map tap; it stays null until the menu is built.
     */
    private Menu menu;

    //flag de restauration transmis au handler de la carte
    private boolean isRestore = false;

    //flag au premier chargement
    private boolean firstLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When handleGps returns false, the whole setup block is skipped and only the legend,
        // position and outcrop buttons are wired below.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        if (GpsManager.handleGps(this)) {


            // Stops the soft keyboard from resizing or panning the layout while the search field
            // is used.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            this.physicalPosition = new LieuGeographiqueVo();
            // Until coordinates arrive, the place is named with the recherche string, the same
            // text the views show while a lookup runs.
            physicalPosition.setNom(getResources().getString(R.string.recherche));

            // on détermine l'interface à afficher
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                UIHandler = new MainActivityViewHandlerLand(this);
            } else {
                UIHandler = new MainActivityViewHandlerPort(this);
            }


            // pour la recherche
            String searchUrl = getResources().getString(R.string.urlGeonameSearch);
            // The Geonames search URL is a format string completed with the account name before it
            // is handed to the search handler.
            searchViewHandler = new SearchViewHandler(this, String.format(searchUrl, getString(R.string.GeonamesAccount)), getApplicationContext(), findViewById(R.id.linearLayoutSearch));

            // pour les checkbox dans le menu de gauche
            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroupLayers);
            cbForage = (CheckBox) findViewById(R.id.checkBoxForages);
            cbCoupes = (CheckBox) findViewById(R.id.checkBoxCoupes);

            // In a freshly created activity customGPSHandler has not been assigned yet, so this
            // block runs and marks the map handler creation as a restore.
            if (customGPSHandler == null) {
                isRestore = true;


                // With saved state, a saved displayed position takes precedence over the saved
                // physical one, so the map reopens on the last place shown rather than on the GPS
                // fix.
                if (savedInstanceState != null) {
                    LieuGeographiqueVo savedPhysicalPosition = savedInstanceState.getParcelable("physicalPosition");
                    if (savedPhysicalPosition != null) {
                        physicalPosition = savedPhysicalPosition;
                        LieuGeographiqueVo tmpDisplayedPosition = savedInstanceState.getParcelable("displayedPosition");
                        if (tmpDisplayedPosition != null) {
                            physicalPosition = tmpDisplayedPosition;
                        }

                        // handlePhysicalPosition creates googleMapBRGMHandler, so the layer can
                        // only be redrawn after it returns. A place saved before the first fix has
                        // no coordinates yet.
                        if (physicalPosition.getCoordonnees() != null) {
                            handlePhysicalPosition();
                            googleMapBRGMHandler.displayCurrentLayer();
                        }
                    }
                }
                if (physicalPosition.getCoordonnees() == null) {
                    // A cold start, or a restore from before the first fix, asks for a GPS fix; the
                    // activity implements OnCoordinateReady, and handleCoordinates then carries on
                    // through handlePhysicalPosition.
                    firstLoad = true;

                    // on récupère la position via le GPS
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    customGPSHandler = new CustomGPSHandler(this, this, locationManager);
                }
            }


            // restauration de l'état des checkbox et du fond
            if (savedInstanceState != null) {

                // Restored before the listeners below are attached, so setChecked here does not
                // call the map handler or log an event; the clear-cache flag waits for the first
                // real toggle.
                clearCacheForage = savedInstanceState.getBoolean("cbForage");
                cbForage.setChecked(savedInstanceState.getBoolean("cbForage"));

                clearCacheCoupeGeol = savedInstanceState.getBoolean("cbCoupes");
                cbCoupes.setChecked(savedInstanceState.getBoolean("cbCoupes"));


                RadioButton rbFondGeol = (RadioButton) findViewById(R.id.radioFondGeologique);
                // Only the geological background is restored here; a missing key makes getInt
                // return 0, which does not match the id, so the default selection stays.
                if (R.id.radioFondGeologique == savedInstanceState.getInt("currentIndexLayer")) {
                    rbFondGeol.setChecked(true);
                }
            }


            // Each toggle logs an event only when checked, then asks the map handler, once it
            // exists, to show or hide the layer, passing the one-shot clear-cache flag.
            cbForage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    //tracker event piwik
                    if (checked)
                        PiwikManager.getInstance().trackEvent(getString(R.string.piwikCategorieChoixLayer), getString(R.string.piwikActionChoixLayer), getString(R.string.piwikNomChoixLayerBSS),1.0f);
                    if (googleMapBRGMHandler != null) {
                        googleMapBRGMHandler.handleDisplayBSS(clearCacheForage, cbForage.isChecked());
                        clearCacheForage = false;
                    }
                }


            });

            cbCoupes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    //tracker event piwik
                    if (checked)
                        PiwikManager.getInstance().trackEvent(getString(R.string.piwikCategorieChoixLayer), getString(R.string.piwikActionChoixLayer), getString(R.string.piwikNomChoixLayerCoupes), 1.0f);

                    if (googleMapBRGMHandler != null) {
                        googleMapBRGMHandler.handleDisplayCoupes(clearCacheCoupeGeol, cbCoupes.isChecked());
                        clearCacheCoupeGeol = false;
                    }
                }

            });

            // Attached after the saved radio button was checked, so restoring it does not trigger
            // changeLayer or a tracking event.
            radioGroup.setOnCheckedChangeListener(this);
        }
        // rechargement de la légende
        ImageView legendButton = (ImageView) findViewById(R.id.imageViewLegend);

        // These views may be absent from the current layout, hence the null checks before wiring
        // their clicks.
        if (legendButton != null) {
            legendButton.setOnClickListener(view -> reloadLegend(legendButton));
        }

        // retour au lieu recherché
        final LinearLayout bBackToMyPosition = (LinearLayout) findViewById(R.id.linearLayoutPosition);
        if (bBackToMyPosition != null) {
            bBackToMyPosition.setOnClickListener(view -> goBackSearchedPlace(bBackToMyPosition));
        }

        // gère le fiche géologique
        final LinearLayout bOutCrop = (LinearLayout) findViewById(R.id.linearLayoutoutCrop);

        if (bOutCrop != null) {
            bOutCrop.setOnClickListener(view -> showFicheGeologique(bOutCrop));
        }



    }


    /**
     * Affiche la fiche géologique
     *
     * @param view
     */
    public void showFicheGeologique(View view) {
        // The orientation-specific handler decides how the record kept by setFicheGeologique is
        // shown.
        UIHandler.handleShowFicheGeologique();
    }

    /********************************************************************************************************/
    /** GEOLOCALISATION*/
    /********************************************************************************************************/

    /**
     * Initialise les données initial lors de la récupération de la position physique
     */
    public void handlePhysicalPosition() {
        // firstPosition is only set on a first GPS load with no place displayed yet.
        LatLng firstPosition = null;

        if (this.displayedPosition == null && firstLoad) {
            firstPosition = new LatLng(this.physicalPosition.getCoordonnees().getLatitude(), this.physicalPosition.getCoordonnees().getLongitude());

        }

        // lieuChanged runs before the map handler exists on the first call, so its changePosition
        // step is skipped and the new handler is created with displayedPosition instead.
        this.lieuChanged(this.physicalPosition);
        displayedPosition = physicalPosition;
        android.app.FragmentManager fgmgr = getFragmentManager();
        FragmentTransaction fStrans = fgmgr.beginTransaction();
        // Every call replaces the map container with a new GoogleMapFragment, kept in gmf, and
        // pushes the transaction on the back stack.
        fStrans.setCustomAnimations(R.animator.slide_down_top, R.animator.slide_down_bot);
        fStrans.replace(R.id.linearLayoutFragmentContainerTablet, gmf = new GoogleMapFragment());
        fStrans.addToBackStack("tag");
        fStrans.commit();
        // commit only schedules the transaction, so the handler assigned here exists before the
        // new fragment can report onMapReady or camera and click events.
        googleMapBRGMHandler = UiFactory.getGoogleMapBRGMHandlerInstance(this, displayedPosition, true, isRestore);
    }


    @Override
    public void handleCoordinates(Location location) {
        // CoordonneeVo is built from a "longitude,latitude" string, longitude first; a fix at
        // longitude 2.35, latitude 48.85 gives "2.35,48.85". onMapClick uses the two-number
        // constructor in latitude, longitude order instead.
        this.physicalPosition.setCoordonnees(new CoordonneeVo(location.getLongitude() + "," + location.getLatitude()));
        handlePhysicalPosition();
    }

    /********************************************************************************************************/
    /** CYCLE DE VIE*/
    /********************************************************************************************************/

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_tablet, m);
        // The menu reference is needed later to reset the legend item's icon and title.
        menu = m;
        // searchViewHandler is null when handleGps returned false, so the search item is then left
        // unbound.
        if (searchViewHandler != null) {
            searchViewHandler.setMenuItem(m.findItem(R.id.action_search));
        }

        return true;
    }

    private void startLimiteActivity() {
        Intent i = new Intent(this, LimitesUtilisationActivity.class);
        // Launched for a result with REQUEST_CODE_LIMITE, although no code here checks that
        // result.
        startActivityForResult(i, REQUEST_CODE_LIMITE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /********************************************************************************************************/
    /** MÉTIER*/
    /********************************************************************************************************/

    /**
     * Met à jour l'affichage et relance les recherches pour le lieu donné
     *
     * @param vo le lieu à afficher
     */
    private void lieuChanged(LieuGeographiqueVo vo) {
        // Set first so the lookups below read the same place as vo.
        this.displayedPosition = vo;
        TextView tvLatitude = (TextView) findViewById(R.id.textViewLatitudeMainActivity);
        TextView tvLongitude = (TextView) findViewById(R.id.textViewLongitudeMainActivity);

        // on arrondit à trois chiffres après la virgule
        int longitudeF = (int) (Math.round(vo.getCoordonnees().getLongitude() * 1000));
        tvLongitude.setText(" " + (double) longitudeF / 1000 + "°E");

        // on arrondit à trois chiffres après la virgule
        int latitudeF = (int) (Math.round(vo.getCoordonnees().getLatitude() * 1000));
        tvLatitude.setText(" " + (double) latitudeF / 1000 + "°N");

        // The altitude, city, street and geological record tasks run independently, so their views
        // may update in any order, and tasks from an earlier place are not cancelled.
        new AltitudeAsyncTaskMain().execute(vo.getCoordonnees());

        // Both proximity URLs are format strings completed with the Geonames account name.
        String proximiteUrlStreet = String.format(getString(R.string.urlGeonameNearByStreet), getString(R.string.GeonamesAccount));
        String proximiteUrlCity = String.format(getString(R.string.urlPlaces), getString(R.string.GeonamesAccount));


        new ProximiteCityAsyncTaskMain(proximiteUrlCity).execute(displayedPosition.getCoordonnees());
        new ProximiteStreetAsyncTaskMain(proximiteUrlStreet).execute(displayedPosition.getCoordonnees());
        // The map handler is absent until handlePhysicalPosition has created it, so the first
        // place is not pushed here.
        if (googleMapBRGMHandler != null) {
            googleMapBRGMHandler.changePosition(vo);
        }
        new FicheGeologiqueAsyncTaskMain().execute(displayedPosition.getCoordonnees());
    }


    @Override
    public void onLieuChanged(LieuGeographiqueVo lieuGeographiqueVo, Class fragmentClass) {
        // The fragment class argument is ignored; any place chosen elsewhere, such as from search,
        // goes through the same lieuChanged path.
        this.displayedPosition = lieuGeographiqueVo;
        lieuChanged(lieuGeographiqueVo);
    }


    /**
     * Affiche /cache la page de réglage
     */
    private void showFragmentSettings() {

        // Toggles the settings panel: if visible it slides up and is made invisible only when that
        // animation ends, otherwise it is made visible first so the slide-down is seen.
        LinearLayout fl = (LinearLayout) findViewById(R.id.linearLayoutConfiguration);

        // Only the slide-up animation has real work on end; the slide-down listener methods are
        // all empty.
        Animator slideDown = AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.slide_down_top);
        slideDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        Animator slideUp = AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.slide_up_top);
        slideUp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding at the end rather than before lets the panel stay visible while it slides
                // out.
                fl.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        Animator anim = slideDown;
        // isShown is false when the panel or any ancestor is not visible, so the panel then counts
        // as hidden and is shown.
        if (fl.isShown()) {
            anim = slideUp;
        } else {
            //On le fait apparaitre
            fl.setVisibility(View.VISIBLE);
        }
        // Clears any view animation left on the panel before the animator targets it.
        fl.clearAnimation();


        anim.setTarget(fl);
        anim.start();

    }

    /********************************************************************************************************/
    /** NAVIGATION*/
    /********************************************************************************************************/

    @Override
    public void onBackPressed() {

        // In portrait, Back first closes an open left menu; otherwise it closes the search, and
        // the activity finishes only when closeSearch returns false or there is no search.
        View fl = findViewById(R.id.linearLayoutMenuGaucheFragmentContainer);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && fl != null && fl.isShown()) {
            fl.setVisibility(View.GONE);
        } else if (this.searchViewHandler == null || !this.searchViewHandler.closeSearch())
            finish();

    }

    /********************************************************************************************************/
    /** ASYNCTASK*/
    /********************************************************************************************************/

    private class AltitudeAsyncTaskMain extends AltitudeAsyncTask {
        /**
         * Looked up once in the constructor; onPreExecute and onPostExecute both write to it.
         */
        private TextView textViewAltitude;

        public AltitudeAsyncTaskMain() {
            // The SRTM3 altitude URL is completed with the Geonames account and the activity is
            // given to the base task.
            super(String.format(getResources().getString(R.string.urlGeonameSrtm3), getString(R.string.GeonamesAccount)), MainActivityTablet.this);
            textViewAltitude = (TextView) findViewById(R.id.textViewAltitudeMainActivity);
        }

        @Override
        protected void onPostExecute(final Integer result) {

            // erreur comes from the base task; on failure the view keeps the recherche text and a
            // short toast is shown.
            if (!erreur) {
                textViewAltitude.setText(" " + getResources().getString(R.string.Environ) + Math.round(result) + " m");
                // Kept so onSaveInstanceState can write it under "altitude".
                altitude = result;
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.ErreurRecuperationAltitude), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            textViewAltitude.setText(getResources().getString(R.string.recherche));
        }

    }

    /********************************************************************************************************/
    /** LISTENERS DES ASYNCTASK*/
    /********************************************************************************************************/

    private class ProximiteCityAsyncTaskMain extends ProximiteCityAsyncTask {
        public ProximiteCityAsyncTaskMain(String url) {
            super(url, MainActivityTablet.this);
        }

        @Override
        protected void onPreExecute() {
            TextView textViewTown = (TextView) findViewById(R.id.textViewVilleMainActivity);

            textViewTown.setText(getResources().getString(R.string.recherche));

        }

        @Override
        protected void onPostExecute(final ProximiteVo result) {

            if (!erreur) {
                TextView textViewTown = (TextView) findViewById(R.id.textViewVilleMainActivity);
                textViewTown.setText(result.getCommune());
                // Kept for onSaveInstanceState under "proximiteCity".
                proximiteCity = result.getCommune();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.ErreurRecuperationVille), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class ProximiteStreetAsyncTaskMain extends ProximiteStreetAsyncTask {
        public ProximiteStreetAsyncTaskMain(String url) {
            super(url, MainActivityTablet.this);
        }

        @Override
        protected void onPreExecute() {
            TextView textViewStreet = (TextView) findViewById(R.id.textViewStreetMainActivity);
            textViewStreet.setText(getResources().getString(R.string.recherche));
        }

        @Override
        protected void onPostExecute(final ProximiteVo result) {

            if (!erreur) {
                TextView textViewStreet = (TextView) findViewById(R.id.textViewStreetMainActivity);

                textViewStreet.setText(result.getVoie());
                // Kept for onSaveInstanceState under "proximiteStreet".
                proximiteStreet = result.getVoie();

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.ErreurRecuperationRue), Toast.LENGTH_SHORT).show();
            }
        }
    }


    private class FicheGeologiqueAsyncTaskMain extends FicheGeologiqueAsyncTask {

        public FicheGeologiqueAsyncTaskMain() {
            // Takes both the geological record URL and the scan URL.
            super(getString(R.string.urlFicheGeologique), getString(R.string.urlScanGeol), MainActivityTablet.this);
        }

        @Override
        protected void onPreExecute() {
            // Only the portrait layout shows the record text inline, so only it shows the
            // recherche placeholder.
            if (UIHandler instanceof MainActivityViewHandlerPort) {
                TextView tvGeologie = (TextView) findViewById(R.id.textViewAffleurement);
                tvGeologie.setText(getString(R.string.recherche));
            }
        }

        @Override
        protected void onPostExecute(final FicheGeologiqueVo result) {

            if (!erreur) {

                // Stored both here, for saving state, and in the UI handler, for showing it.
                currentFicheGeologique = result;
                UIHandler.setFicheGeologique(result);
                // Landscape opens the record at once and puts the legend item back in its
                // show-legend state; the menu may not be built yet, hence the null checks.
                if (UIHandler instanceof MainActivityViewHandlerLand) {
                    UIHandler.handleShowFicheGeologique();
                    if (menu != null) {
                        MenuItem menuItemLegende = menu.findItem(R.id.action_legende);
                        if (menuItemLegende != null) {
                            menuItemLegende.setIcon(getResources().getDrawable(R.drawable.ic_showlegend));
                            menuItemLegende.setTitle(getString(R.string.afficheLegende));
                        }
                    }

                } else {
                    // Portrait only replaces the placeholder with the geology text; the full
                    // record opens through showFicheGeologique.
                    TextView tvGeologie = (TextView) findViewById(R.id.textViewAffleurement);
                    tvGeologie.setText(result.getGeologie());
                }

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.ErreurRecuperationFicheGeol), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /********************************************************************************************************/
    /** LISTENERS*/
    /********************************************************************************************************/

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Depends on handlePhysicalPosition having created the handler; the current layer is
        // redrawn on each new map instance.
        googleMapBRGMHandler.onMapReady(googleMap);
        googleMapBRGMHandler.displayCurrentLayer();
    }

    /**
     * Choix entre les différents layers
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stored before the switch so even an unmatched id is saved and compared on restore.
        currentIndexLayer = checkedId;
        // Each background choice changes the map layer and logs one event; other ids are ignored,
        // and so is every choice until the map handler exists.
        if (googleMapBRGMHandler == null) {
            return;
        }
        switch (checkedId) {
            case R.id.radioFondSatellite:
                googleMapBRGMHandler.changeLayer(GoogleMapBRGMHandler.BRGMLayerType.FOND_SATTELITE);
                //tracker event piwik
                PiwikManager.getInstance().trackEvent(getString(R.string.piwikCategorieChoixFond), getString(R.string.piwikActionChoixFond), getString(R.string.piwikNomChoixFondSatellite),1f);
                break;
            case R.id.radioFondTopologique:
                googleMapBRGMHandler.changeLayer(GoogleMapBRGMHandler.BRGMLayerType.FOND_TOPOLOGIQUE);
                //tracker event piwik
                PiwikManager.getInstance().trackEvent(getString(R.string.piwikCategorieChoixFond), getString(R.string.piwikActionChoixFond), getString(R.string.piwikNomChoixFondTopologique),1f);
                break;
            case R.id.radioFondGeologique:
                googleMapBRGMHandler.changeLayer(GoogleMapBRGMHandler.BRGMLayerType.FOND_GEOLOGIQUE);
                //tracker event piwik
                PiwikManager.getInstance().trackEvent(getString(R.string.piwikCategorieChoixFond), getString(R.string.piwikActionChoixFond), getString(R.string.piwikNomChoixFondGeologique),1f);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
        // The UI handler reacts to the new zoom read from the map handler, not to the camera
        // position passed in.
        UIHandler.handleOnCameraChange(googleMapBRGMHandler.getCurrentZoom());
        // The null check covers layouts without the landscape web view; when it is on screen, any
        // camera move hides it.
        if (findViewById(R.id.WebViewMainActivityLand) != null && findViewById(R.id.WebViewMainActivityLand).isShown()) {
            findViewById(R.id.WebViewMainActivityLand).setVisibility(View.GONE);
        }
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        // In portrait a tap first hides the open side fragment.
        if (UIHandler instanceof MainActivityViewHandlerPort) {
            ((MainActivityViewHandlerPort) UIHandler).handleHideFragment();
        }

        //on affiche la position où l'on a cliquer
        this.lieuChanged(new LieuGeographiqueVo(new CoordonneeVo(latLng.latitude, latLng.longitude)));

        // Resets the legend item to its show-legend state; this relies on the options menu already
        // having been created.
        MenuItem menuItemLegende = menu.findItem(R.id.action_legende);
        menuItemLegende.setIcon(getResources().getDrawable(R.drawable.ic_showlegend));
        menuItemLegende.setTitle(getString(R.string.afficheLegende));
    }

    public void displayEchelleTemps(String age) {

        Intent intent = new Intent(this, EchelleTempsActivity.class);
        // The age is passed under the key ExtraName.AGE.name().
        intent.putExtra(ExtraName.AGE.name(), age);
        startActivity(intent);

    }

    /*
    * Permet de revenir au lieu recherché
    *
    *
    * */
    public void goBackSearchedPlace(View bBackToMyPosition) {
        // Does nothing until the map handler exists, that is before the first position has been
        // handled.
        if (googleMapBRGMHandler != null)
            googleMapBRGMHandler.goBackSearchedPlace();

    }

    /*
    * Permet d'afficher la légende
    *
    * */
    public void reloadLegend(View bRecharger) {
        // The legend is reloaded for the map handler's current coordinates and zoom, once the
        // handler exists; the false flag is passed through unchanged.
        if (googleMapBRGMHandler != null)
            UIHandler.reloadLegend(googleMapBRGMHandler.getCurrentCoordonneeVo(), googleMapBRGMHandler.getCurrentZoom(), false);
    }


    private void startBrowser(String url) {
        // Opens the URL in whatever app handles ACTION_VIEW, then records the URL with Piwik.
        Intent browserIntent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
        startActivity(browserIntent);
        //track url
        PiwikManager.getInstance().trackUrl(url);
    }


    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each value is written only when set, so a restore sees missing keys; getBoolean then
        // yields false and getInt yields 0. The position, checkbox and layer keys match those read
        // in onCreate.
        if (outState != null) {
            if (altitude != null){
                outState.putInt("altitude", altitude);
            }
            if (proximiteStreet != null){
                outState.putString("proximiteStreet", proximiteStreet);
            }
            if (proximiteCity != null){
                outState.putString("proximiteCity", proximiteCity);
            }
            if (currentFicheGeologique != null){
                outState.putParcelable("currentFicheGeologique", currentFicheGeologique);
            }
            if (physicalPosition != null){
                outState.putParcelable("physicalPosition", physicalPosition);
            }
            if (displayedPosition != null){
                outState.putParcelable("displayedPosition", displayedPosition);
            }
            if (cbForage != null){
                outState.putBoolean("cbForage", cbForage.isChecked());
            }
            if (cbCoupes!= null){
                outState.putBoolean("cbCoupes", cbCoupes.isChecked());
            }
            if (currentIndexLayer != null){
                outState.putInt("currentIndexLayer", currentIndexLayer);
            }
        }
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
    protected void onResume() {
        super.onResume();        //envoi manuellement un tracking sur piwik
        // Sends the screen view on every resume, not only on creation.
        PiwikManager.getInstance().trackScreen(getString(R.string.piwikTitreMainActivityTablet));


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each handled item returns true to consume the click; unknown ids fall back to the
        // default handling.
        switch (id) {
            case android.R.id.home:
                if (this.searchViewHandler != null)
                    this.searchViewHandler.closeSearch();
                return true;
            case R.id.action_settings:
                showFragmentSettings();
                return true;
            case R.id.action_search:
                if (this.searchViewHandler != null)
                    this.searchViewHandler.openSearch();
                return true;
            case R.id.action_legende:
                // The legend item's result is whatever the UI handler returns, and it uses the map
                // handler's current coordinates and zoom; it does nothing until the handler exists.
                if (this.googleMapBRGMHandler == null)
                    return true;
                return this.UIHandler.handleMenuItemClick(item, this.googleMapBRGMHandler.getCurrentCoordonneeVo(), this.googleMapBRGMHandler.getCurrentZoom());
            case R.id.MenulimiteUtilisation:
                startLimiteActivity();
                return true;
            case R.id.MenuSiteAide:
                // Help and portal links come from string resources and open in a browser through
                // startBrowser.
                startBrowser(getResources().getString(R.string.link_need_help));
                return true;
            case R.id.MenuPortailBRGM:
                startBrowser(getResources().getString(R.string.URL_PORTAIL_BRGM));
                return true;
            case R.id.MenuPortailInfoterre:
                startBrowser(getResources().getString(R.string.URL_PORTAIL_INFOTERRE));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
