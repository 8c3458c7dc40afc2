/*
 * Robolectric tests of MainActivityTablet, in landscape by default and in portrait wherever PORT
 * is set. Before each test the services start, the screen is launched, a GPS fix near Orléans is
 * delivered and waitPlace polls until the panel shows that place; started intents are then
 * cleared, so each test sees only the intents it causes. Tests act through helpers: select for
 * menu items, click for views, handler() for map taps and marker events, and map() to fetch the
 * fragment's GoogleMap. They read results from text views, the left panel's fragment, the map's
 * markers, polylines and tile overlays, the tracker's last hit, and started intents, which build()
 * turns into launched screens.
 */
package fr.zaldenix.infogeol;

import static fr.zaldenix.infogeol.AppTestSupport.deliverFix;
import static fr.zaldenix.infogeol.AppTestSupport.idle;
import static fr.zaldenix.infogeol.AppTestSupport.launch;
import static fr.zaldenix.infogeol.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import fr.zaldenix.infogeol.core.InfoGeolApp;
import fr.zaldenix.infogeol.ui.fragment.LegendeFragment;
import fr.zaldenix.infogeol.ui.fragment.tablet.FicheGeologiqueMenuGaucheFragment;
import fr.zaldenix.infogeol.ui.view.GoogleMapBRGMHandler;
import fr.zaldenix.infogeol.ui.view.common.GoogleMapFragment;
import fr.zaldenix.infogeol.ui.view.common.LimitesUtilisationActivity;
import fr.zaldenix.infogeol.ui.view.common.UiFactory;
import fr.zaldenix.infogeol.ui.view.tablet.CoupeGeologiqueActivity;
import fr.zaldenix.infogeol.ui.view.tablet.EchelleTempsActivity;
import fr.zaldenix.infogeol.ui.view.tablet.FicheBssActivity;
import fr.zaldenix.infogeol.ui.view.tablet.MainActivityTablet;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.piwik.sdk.QueryParams;
import org.piwik.sdk.TrackMe;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The tablet main screen's jobs, after a GPS fix at Orléans (landscape unless said). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TabletTest.LAND)
public class TabletTest {

    /**
     * The qualifiers set a smallest width of 600dp, which selects tablet resources, with a 960 by
     * 600 landscape window here and 600 by 960 portrait below.
     */
    static final String LAND = "sw600dp-w960dp-h600dp-land";
    static final String PORT = "sw600dp-w600dp-h960dp-port";

    private static final String BEAUCE = "Calcaire de Beauce : calcaires lacustres blancs à beiges et marnes";
    private static final String ALLUVIONS = "Alluvions récentes de la Loire : sables, graviers et limons";
    /**
     * A point west and south of the fix (47.903, 1.9093); a tap there is a new place whose record
     * geology is ALLUVIONS and whose latitude reads 47.893°N.
     */
    private static final LatLng AWAY = new LatLng(47.893, 1.85);
    private static final int GEOL = R.id.linearLayoutFicheGeologiqueGeologie;
    /**
     * The left panel container, which holds either the geological record fragment or the legend
     * fragment.
     */
    private static final int LEFT = R.id.linearLayoutMenuGaucheFragmentContainer;

    /**
     * The controller is kept so that recreationKeepsState can recreate the screen; main is then
     * read from it again.
     */
    private ActivityController<MainActivityTablet> ctl;
    private MainActivityTablet main;

    @Before
    public void fix() throws Exception {
        AppTestSupport.startServices();
        ctl = launch(MainActivityTablet.class);
        main = ctl.get();
        // The fix is shown with at most three decimals: 1.9093 reads 1.909°E.
        deliverFix(47.9030, 1.9093);
        waitPlace(BEAUCE);
        // Intents started during the launch and the first lookup are dropped here.
        shadowOf(AppTestSupport.app()).clearNextStartedActivities();
    }

    private void waitPlace(String geology) {
        // Orientation decides where the geology appears: the record panel's GEOL row in landscape,
        // the outcrop text in portrait.
        boolean land = main.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The place counts as shown only when the altitude no longer reads the searching text,
        // town and street are filled, and the geology matches.
        waitFor("the place", () -> !t(R.id.textViewAltitudeMainActivity).equals(main.getString(R.string.recherche))
                && !t(R.id.textViewVilleMainActivity).isEmpty() && !t(R.id.textViewStreetMainActivity).isEmpty()
                && geology.equals(land ? record(GEOL) : t(R.id.textViewAffleurement)));
    }

    /** A landscape job: the fix centres the map with a marker, fills the panel and opens the record. */
    @Test
    public void fixShowsPlaceAndRecord() {
        GoogleMap map = map();
        // The camera centres on the fix; 47.9030 and 47.903 are the same double.
        assertEquals(new LatLng(47.903, 1.9093), map.getCameraPosition().target);
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(47.903, 1.9093), map.getMarkers().get(0).getPosition());
        // Trailing zeros are dropped from the display: 47.9030 shows as 47.903°N.
        assertEquals("47.903°N", t(R.id.textViewLatitudeMainActivity));
        assertEquals("1.909°E", t(R.id.textViewLongitudeMainActivity));
        assertEquals("Environ 108 m", t(R.id.textViewAltitudeMainActivity));
        assertEquals("Orléans", t(R.id.textViewVilleMainActivity));
        assertEquals("Rue Jeanne d'Arc", t(R.id.textViewStreetMainActivity));
        // In landscape the left panel holds the record fragment as soon as a place is found, with
        // no tap needed.
        assertTrue(left() instanceof FicheGeologiqueMenuGaucheFragment);
        assertEquals("Couverture sédimentaire", record(R.id.linearLayoutFicheGeologiqueType));
        // Lithology entries are joined by a space and a newline; trim in text() strips only the
        // ends, so the inner break remains.
        assertEquals("Calcaire (roches sédimentaires) \nMarne (roches sédimentaires)",
                record(R.id.linearLayoutFicheGeologiqueLithologie));
        assertEquals("Aquitanien (Miocène inférieur)", record(R.id.linearLayoutFicheGeologiqueAge));
        assertEquals("Calcaire de Beauce", record(R.id.linearLayoutFicheGeologiqueAppelationLocale));
    }

    /** Portrait: the outcrop text shows; its row opens the record panel, a second tap hides it. */
    @Test
    @Config(qualifiers = PORT)
    public void portraitOutcropTogglesRecord() {
        // In portrait the outcrop text carries the geology while the record panel starts hidden.
        assertEquals(BEAUCE, t(R.id.textViewAffleurement));
        View panel = main.findViewById(LEFT);
        assertFalse(panel.isShown());
        // The outcrop row toggles the panel: the first tap shows it with the same geology, the
        // second hides it.
        click(R.id.linearLayoutoutCrop);
        assertTrue(panel.isShown());
        assertEquals(BEAUCE, record(GEOL));
        click(R.id.linearLayoutoutCrop);
        assertFalse(panel.isShown());
    }

    /** Settings slide the layers panel in and out; each background sets the map and is tracked. */
    @Test
    public void settingsChooseBackground() {
        // The layers panel is hidden at first, and the settings item toggles it.
        View panel = main.findViewById(R.id.linearLayoutConfiguration);
        assertFalse(panel.isShown());
        select(R.id.action_settings);
        assertTrue(panel.isShown());
        GoogleMap map = map();
        // Each row gives the radio id, the expected map type, whether the first tile overlay is
        // visible, and the tracked event name; only the geological choice shows the overlay, and
        // both it and the topographic one use the normal map type.
        Object[][] choices = { { R.id.radioFondSatellite, GoogleMap.MAP_TYPE_SATELLITE, false, "Satellite" },
                { R.id.radioFondGeologique, GoogleMap.MAP_TYPE_NORMAL, true, "Géologique" },
                { R.id.radioFondTopologique, GoogleMap.MAP_TYPE_NORMAL, false, "Topographique" } };
        for (Object[] c : choices) {
            click((Integer) c[0]);
            // c[1] is a boxed Integer, so the map type is boxed too and compared by value.
            assertEquals(c[1], map.getMapType());
            assertEquals(c[2], map.getTileOverlays().get(0).isVisible());
            // Each background choice is recorded as a tracker event named after it.
            assertEquals(c[3], lastHit(QueryParams.EVENT_NAME));
        }
        select(R.id.action_settings);
        assertFalse(panel.isShown());
    }

    /** Boreholes: markers in view, their info windows, the sheet on a window tap, hidden when unchecked. */
    @Test
    public void boreholes() {
        select(R.id.action_settings);
        // Checking boreholes is itself tracked under the event name "Forages".
        click(R.id.checkBoxForages);
        assertEquals("Forages", lastHit(QueryParams.EVENT_NAME));
        GoogleMap map = map();
        // Three titled markers are expected in the Orléans view; boreholes() leaves out the place
        // marker.
        waitFor("the boreholes", () -> boreholes(map).size() == 3);
        // marker() finds a borehole by exact latitude, so the values must match the loaded data to
        // the last digit.
        Marker braye = marker(map, 47.918);
        // The handler gets the click as the map would pass it, and that opens the marker's info
        // window.
        handler().onMarkerClick(braye);
        View window = braye.getInfoWindowView();
        assertEquals("Commune : Saint-Jean-de-Braye", text(window, R.id.infowindow_location));
        assertEquals("Profondeur : non renseignée", text(window, R.id.infowindow_depth));
        assertEquals("Référence : 03634X0140/S", text(window, R.id.infowindow_reference));
        // A second borehole whose depth is known, used to check both the depth format and the
        // window switch.
        Marker orleans = marker(map, 47.9105);
        handler().onMarkerClick(orleans);
        // Opening the second marker's window closes the first.
        assertFalse(braye.isInfoWindowShown());
        assertEquals("Profondeur : 45.5 m", text(orleans.getInfoWindowView(), R.id.infowindow_depth));
        // A tap on the window starts FicheBssActivity; build() checks the intent and launches the
        // screen so its WebView can be read.
        handler().onInfoWindowClick(orleans);
        Activity sheet = build(FicheBssActivity.class);
        String url = shadowOf((WebView) sheet.findViewById(R.id.webViewFicheBss)).getLastLoadedUrl();
        // Any host is accepted, but the path must end with the borehole's reference; the URL is
        // the failure message.
        assertTrue(url, url.matches("https://[^/]+/fiche-bss/03634X0012/F"));
        click(R.id.checkBoxForages);
        // Once unchecked, the markers may remain in the list but none may be visible.
        assertTrue(boreholes(map).stream().noneMatch(Marker::isVisible));
    }

    /** Cross-sections: lines in view; a tap on one, at a joint or on a north-east segment, opens its image once; a tap away is a new place. */
    @Test
    public void crossSections() {
        select(R.id.action_settings);
        // Checking the sections box loads the lines crossing the current view.
        click(R.id.checkBoxCoupes);
        GoogleMap map = map();
        waitFor("the sections", () -> map.getPolylines().size() == 2);
        // A tap on a section line opens that section's screen; openedCoupe reads the image name it
        // loads.
        handler().onMapClick(new LatLng(47.9025, 1.95));
        assertEquals("coupe_363_2.png", openedCoupe());
        handler().onMapClick(new LatLng(47.905, 1.905));
        assertEquals("coupe_363_1.png", openedCoupe());
        // Exactly one screen opened for the tap, and the latitude still reads 47.903°N, so a tap
        // on a line is not taken as a new place.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("47.903°N", t(R.id.textViewLatitudeMainActivity));
        // A tap away from every line starts nothing and moves the place to 47.893°N.
        handler().onMapClick(AWAY);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("47.893°N", t(R.id.textViewLatitudeMainActivity));
        // Moving the camera to Dijon at zoom 12 brings a third line into view.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(47.322, 5.0415), 12));
        waitFor("the Dijon section", () -> map.getPolylines().size() == 3);
        handler().onMapClick(new LatLng(47.322, 5.030));
        assertEquals("coupe_499_1.png", openedCoupe());
    }

    /** The image file of the section screen opened last. */
    private String openedCoupe() {
        // build() asserts that the next started intent targets the section screen before launching
        // it.
        Activity coupe = build(CoupeGeologiqueActivity.class);
        String url = shadowOf((WebView) coupe.findViewById(R.id.webViewCoupe)).getLastLoadedUrl();
        // Keeps what follows the last slash, so ".../coupe_363_2.png" gives "coupe_363_2.png".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** A map tap moves the marker, the panel and the record there and resets the legend item. */
    @Test
    public void mapTapIsNewPlace() {
        // The legend menu item is a view here, so its content description can be read directly.
        View legend = main.findViewById(R.id.action_legende);
        select(R.id.action_legende);
        // While the legend is shown, the item offers the record; a map tap turns it back to
        // offering the legend.
        assertEquals(main.getString(R.string.afficheFicheGeol), legend.getContentDescription());
        handler().onMapClick(AWAY);
        assertEquals(main.getString(R.string.afficheLegende), legend.getContentDescription());
        assertEquals("47.893°N", t(R.id.textViewLatitudeMainActivity));
        // 1.85 shows as "1.85°E", with no padding to three decimals.
        assertEquals("1.85°E", t(R.id.textViewLongitudeMainActivity));
        GoogleMap map = map();
        // The camera and the single marker both move to the tapped point.
        assertEquals(AWAY, map.getCameraPosition().target);
        assertEquals(AWAY, map.getMarkers().get(0).getPosition());
        // The record for the new place arrives later, so it is polled for.
        waitPlace(ALLUVIONS);
        assertTrue(left() instanceof FicheGeologiqueMenuGaucheFragment);
        assertEquals("Alluvions de la Loire", record(R.id.linearLayoutFicheGeologiqueAppelationLocale));
    }

    /** Landscape legend: the menu item swaps record and legend, the button and camera moves refresh it. */
    @Test
    public void legendLandscape() {
        View legend = main.findViewById(R.id.action_legende);
        select(R.id.action_legende);
        // In landscape the legend fragment replaces the record in the left panel.
        assertTrue(left() instanceof LegendeFragment);
        assertEquals(main.getString(R.string.afficheFicheGeol), legend.getContentDescription());
        // legendShows looks for a legend title equal to the given map sheet name in the visible
        // list.
        waitFor("the Orléans legend", () -> legendShows(LEFT, "Orléans"));
        GoogleMap map = map();
        LatLng dijon = new LatLng(47.322, 5.0415);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(dijon, 12));
        // idle() lets the camera move be handled; after it, the Orléans entry is no longer listed.
        idle();
        assertFalse(legendShows(LEFT, "Orléans"));
        ((LegendeFragment) left()).onLieuChanged(null, MainActivityTablet.class);
        // After the fragment is told the place changed, the same list is awaited until it shows
        // Dijon.
        waitFor("the Dijon legend in the same list", () -> legendShows(LEFT, "Dijon"));
        // The legend button reloads the legend, which must again show Dijon.
        click(R.id.imageViewLegend);
        waitFor("the Dijon legend", () -> legendShows(LEFT, "Dijon"));
        // At zoom 10 the list gives way to a static WebView that loads the geologie_legende.jpg
        // image.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(dijon, 10));
        idle();
        WebView still = main.findViewById(LEFT).findViewById(R.id.webViewLegendeStatique);
        assertTrue(still.isShown());
        assertTrue(shadowOf(still).getLastLoadDataWithBaseURL().data.contains("geologie_legende.jpg"));
        // Back at zoom 12 the Dijon list shows again.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(dijon, 12));
        waitFor("the Dijon legend again", () -> legendShows(LEFT, "Dijon"));
        // Selecting the item a second time swaps back to the record and restores the item's
        // description.
        select(R.id.action_legende);
        assertTrue(left() instanceof FicheGeologiqueMenuGaucheFragment);
        assertEquals(main.getString(R.string.afficheLegende), legend.getContentDescription());
    }

    /** Portrait legend: the item opens it in the panel, the button reloads it, a camera move hides the panel. */
    @Test
    @Config(qualifiers = PORT)
    public void legendPortrait() {
        // In portrait the legend opens inside the left panel, which is hidden until then.
        View panel = main.findViewById(LEFT);
        select(R.id.action_legende);
        assertTrue(panel.isShown());
        waitFor("the legend", () -> legendShows(LEFT, "Orléans"));
        click(R.id.imageViewLegend);
        // The reload shows the legend in the map-side container, not in the panel.
        waitFor("the reloaded legend", () -> legendShows(R.id.linearLayoutLegendContainerMapActivity, "Orléans"));
        // Any camera move hides the portrait panel.
        map().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(47.95, 1.9), 13));
        idle();
        assertFalse(panel.isShown());
    }

    /** The record's age opens the time scale with the stage and period in place, scrolled to once loaded. */
    @Test
    public void ageOpensTimeScale() {
        // The age row is clicked inside the record panel, since only the left container holds it.
        main.findViewById(LEFT).findViewById(R.id.linearLayoutFicheGeologiqueAge).performClick();
        Activity scale = build(EchelleTempsActivity.class);
        WebView web = scale.findViewById(R.id.WebViewEchelleTemps);
        // The time scale is loaded as data with the stage and its period in place, and no URL is
        // loaded at this point.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("['Aquitanien', 'Miocène']"));
        assertNull(shadowOf(web).getLastLoadedUrl());
        // Finishing the page by hand stands for the load completing; only then does the screen
        // load the scroll script as a javascript: URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertEquals("javascript:scrollToElement('underlinedElement')", shadowOf(web).getLastLoadedUrl());
    }

    /** The position button comes back after a pan; a name with no match lists the no-result row; a search pick moves the map and the panel. */
    @Test
    public void positionAndSearch() {
        GoogleMap map = map();
        // After a pan away, the position button recentres the map on the fix.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(47.95, 1.8), 12));
        click(R.id.linearLayoutPosition);
        assertEquals(new LatLng(47.903, 1.9093), map.getCameraPosition().target);
        select(R.id.action_search);
        ListView list = main.findViewById(R.id.listViewSearch);
        // Dijon, then a name with no match, then Dijon again: each time the list must hold a
        // single row, so the earlier results must not linger.
        search(list, "dijon", "Dijon|Bourgogne-Franche-Comté, France");
        // The no-result row joins its two resource strings the way search() joins name and region.
        search(list, "xyzzy", main.getString(R.string.aucun_resultat_lieu_titre) + "|" + main.getString(R.string.aucun_resultat_lieu_sous_titre));
        search(list, "dijon", "Dijon|Bourgogne-Franche-Comté, France");
        // Picking the first row hides the search panel and moves the camera and coordinates at
        // once; the town name is filled later and is polled for.
        shadowOf(list).performItemClick(0);
        assertFalse(main.findViewById(R.id.linearLayoutSearch).isShown());
        assertEquals(new LatLng(47.322, 5.0415), map.getCameraPosition().target);
        assertEquals("47.322°N", t(R.id.textViewLatitudeMainActivity));
        waitFor("the town", () -> t(R.id.textViewVilleMainActivity).equals("Dijon"));
    }

    /** Types a name and waits until the list shows just the given row. */
    private void search(ListView list, String name, String row) {
        ((EditText) main.findViewById(R.id.searchText)).setText(name);
        // A row reads as "name|region", taken from its two text views.
        waitFor(name, () -> list.getChildCount() == 1
                && (text(list.getChildAt(0), R.id.textViewNomLieu) + "|" + text(list.getChildAt(0), R.id.textViewRegionPays)).equals(row));
    }

    /** Help and portal items open their page and track it; the usage-limits item opens its screen. */
    @Test
    public void menuLinks() {
        // Each pair is a menu id and the string resource that holds its URL.
        int[][] links = { { R.id.MenuSiteAide, R.string.link_need_help }, { R.id.MenuPortailBRGM, R.string.URL_PORTAIL_BRGM },
                { R.id.MenuPortailInfoterre, R.string.URL_PORTAIL_INFOTERRE } };
        for (int[] link : links) {
            select(link[0]);
            // Each link starts an ACTION_VIEW intent whose data is the URL, and the tracker
            // records the same URL as a link hit.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(main.getString(link[1]), intent.getDataString());
            assertEquals(main.getString(link[1]), lastHit(QueryParams.LINK));
        }
        // The usage-limits item starts LimitesUtilisationActivity by component rather than a view
        // intent.
        select(R.id.MenulimiteUtilisation);
        assertEquals(LimitesUtilisationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A recreation keeps the shown place, the layer checkboxes and the geological background; unchecking then clears the layers. */
    @Test
    public void recreationKeepsState() {
        // The geological background, both layers and a new place are set up first, so the
        // recreation has state to keep.
        select(R.id.action_settings);
        click(R.id.radioFondGeologique);
        click(R.id.checkBoxForages);
        click(R.id.checkBoxCoupes);
        waitFor("the layers", () -> boreholes(map()).size() == 3 && map().getPolylines().size() == 2);
        handler().onMapClick(AWAY);
        waitPlace(ALLUVIONS);
        // recreate makes a new activity instance, so main is read again and every later lookup
        // goes to the new screen.
        ctl.recreate();
        main = ctl.get();
        waitPlace(ALLUVIONS);
        assertEquals("47.893°N", t(R.id.textViewLatitudeMainActivity));
        assertTrue(((CompoundButton) main.findViewById(R.id.checkBoxForages)).isChecked());
        assertTrue(((CompoundButton) main.findViewById(R.id.checkBoxCoupes)).isChecked());
        assertTrue(((CompoundButton) main.findViewById(R.id.radioFondGeologique)).isChecked());
        GoogleMap map = map();
        // The background survives: normal map type with the geological overlay visible.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertTrue(map.getTileOverlays().get(0).isVisible());
        // The marker stays at the tapped place, not at the GPS fix.
        assertEquals(AWAY, map.getMarkers().get(0).getPosition());
        // The layers are loaded again on the new map, so any markers and lines are awaited.
        waitFor("the layers on the new map", () -> !boreholes(map).isEmpty() && !map.getPolylines().isEmpty());
        // Here unchecking must leave no titled markers and no lines at all, while the boreholes
        // test only checks that its markers are hidden.
        click(R.id.checkBoxForages);
        click(R.id.checkBoxCoupes);
        assertTrue(boreholes(map).isEmpty());
        assertTrue(map.getPolylines().isEmpty());
    }

    private GoogleMap map() {
        // The one-slot array lets the callback store the map, since a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((GoogleMapFragment) main.getFragmentManager().findFragmentById(R.id.linearLayoutFragmentContainerTablet))
                .getMapAsync(m -> map[0] = m);
        // idle() gives the async callback its chance to run; if it has not run, null is returned.
        idle();
        return map[0];
    }

    private static GoogleMapBRGMHandler handler() {
        // Fetched on every call, so after a recreation the tests use whatever instance UiFactory
        // returns then.
        return UiFactory.getGoogleMapBRGMHandlerInstance();
    }

    private static List<Marker> boreholes(GoogleMap map) {
        // Only titled markers count as boreholes, which leaves out the place marker.
        return map.getMarkers().stream().filter(m -> m.getTitle() != null).collect(Collectors.toList());
    }

    private static Marker marker(GoogleMap map, double latitude) {
        // Exact double equality; get() throws if no borehole has that latitude.
        return boreholes(map).stream().filter(m -> m.getPosition().latitude == latitude).findFirst().get();
    }

    private Fragment left() {
        // Returns the record fragment or the legend fragment, whichever the left panel holds.
        return main.getFragmentManager().findFragmentById(LEFT);
    }

    private String record(int item) {
        View view = main.findViewById(LEFT).findViewById(item);
        // A missing row gives "" instead of failing, so waitPlace can keep polling while the
        // record loads.
        return view == null ? "" : text(view, R.id.textViewContent);
    }

    private boolean legendShows(int container, String carte) {
        ViewGroup list = main.findViewById(container).findViewById(R.id.listViewLegende);
        // The list must exist and be shown, so a hidden panel or the static legend counts as not
        // showing the sheet.
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titreLegende);
            if (title != null && title.getText().toString().equals(carte)) {
                return true;
            }
        }
        return false;
    }

    private Activity build(Class<? extends Activity> screen) {
        // Takes the next started intent, asserts its target class and launches that screen with
        // the intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void select(int item) {
        View action = main.findViewById(item);
        // An item placed in the action bar is a view and is clicked; otherwise it is clicked
        // through the menu shadow.
        if (action != null) {
            action.performClick();
        } else {
            shadowOf(main).clickMenuItem(item);
        }
        // idle() runs after either path so the item's effects are done before the caller checks
        // them.
        idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private String t(int id) {
        // Searches the whole window, so views outside the left panel are found too.
        return text(main.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // The cast fails if the id is not a TextView; trim removes only outer whitespace.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    private static String lastHit(QueryParams key) {
        List<TrackMe> hits = InfoGeolApp.get().getTracker().getRecordedHits();
        // The newest recorded hit is read; with no hits the index is -1 and get throws.
        return hits.get(hits.size() - 1).get(key);
    }
}
