/*
 * Before each test the stub services start, the phone main screen is launched through the
 * launcher, a GPS fix is delivered and the test waits until the place card is filled; tests then
 * drive the card, the place search, the geological record, the map and its legend, the menu pages
 * and recreation. Screens opened from the main screen are not started on their own: each helper
 * reads the intent that was sent and builds that activity with Robolectric. Analytics are checked
 * through the tracker's last recorded hit, and texts are compared untrimmed, so layout padding is
 * part of each expected value.
 */
package fr.zaldenix.infogeol;

import static fr.zaldenix.infogeol.AppTestSupport.deliverFix;
import static fr.zaldenix.infogeol.AppTestSupport.idle;
import static fr.zaldenix.infogeol.AppTestSupport.launch;
import static fr.zaldenix.infogeol.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import fr.zaldenix.infogeol.core.InfoGeolApp;
import fr.zaldenix.infogeol.ui.view.common.LimitesUtilisationActivity;
import fr.zaldenix.infogeol.ui.view.handset.FicheGeologiqueActivity;
import fr.zaldenix.infogeol.ui.view.handset.LegendeActivity;
import fr.zaldenix.infogeol.ui.view.handset.MainActivityHandset;
import fr.zaldenix.infogeol.ui.view.handset.MapActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.piwik.sdk.QueryParams;
import org.piwik.sdk.TrackMe;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the phone screens, from the launcher's main screen after a GPS fix at Orléans. */
@RunWith(RobolectricTestRunner.class)
public class PhoneScreensTest {

    /**
     * Fields that show the searching text while their lookup runs; waitCard waits until none of
     * them does.
     */
    private static final int[] CARD = { R.id.textViewAltitudeMainActivity, R.id.textViewVilleMainActivity,
            R.id.textViewStreetMainActivity, R.id.textViewAffleurement };
    /**
     * Outcrop text expected at the launch fix, used by both the card and the record tests.
     */
    private static final String BEAUCE = "Calcaire de Beauce : calcaires lacustres blancs à beiges et marnes";

    /**
     * Kept so a test can recreate the activity; main must then be reassigned to the new instance.
     */
    private ActivityController<MainActivityHandset> controller;
    private MainActivityHandset main;

    @Before
    public void fix() throws Exception {
        AppTestSupport.startServices();
        controller = launch(MainActivityHandset.class);
        main = controller.get();
        deliverFix(47.9030, 1.9093);
        // Waiting here means every test begins with a fully loaded card and the map loader gone.
        waitCard();
    }

    @Test
    public void cardShowsThePlace() {
        // The latitude field carries a space on each side, which text() keeps as it is.
        assertEquals(" 47.903°N ", text(main, R.id.textViewLatitudeMainActivity));
        assertEquals("1.909°E", text(main, R.id.textViewLongitudeMainActivity));
        assertEquals(" Environ 108 m", text(main, R.id.textViewAltitudeMainActivity));
        assertEquals("Orléans", text(main, R.id.textViewVilleMainActivity));
        assertEquals("Rue Jeanne d'Arc", text(main, R.id.textViewStreetMainActivity));
        assertEquals(BEAUCE, text(main, R.id.textViewAffleurement));
        Bitmap map = bitmap(main.findViewById(R.id.imageViewMap));
        // The map image spans the screen width and is square.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, map.getWidth());
        assertEquals(map.getWidth(), map.getHeight());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageButtonDisplayFiche).getVisibility());
    }

    /** A place shown while the services are down shows their toasts. */
    @Test
    public void cardShowsAToastWhenAServiceFails() {
        // Moving away first makes back-to-my-position show a place again, and that showing, with
        // the services stopped, is what raises both toasts.
        searchOntario();
        // stopServices clears the shared field, so the next test's startServices starts the
        // services again.
        AppTestSupport.stopServices();
        shadowOf(main).clickMenuItem(R.id.action_retourposition);
        waitFor("the toasts", () -> ShadowToast.showedToast(main.getString(R.string.ErreurRecuperationAltitude))
                && ShadowToast.showedToast(main.getString(R.string.ErreurRecuperationFicheGeol)));
        // A failed altitude lookup leaves the field on the searching text.
        assertEquals(main.getString(R.string.recherche), text(main, R.id.textViewAltitudeMainActivity));
    }

    /** The search opens on the no-result row, which a tap ignores; a name lists places; a pick shows its card. */
    @Test
    public void searchPickShowsThePlace() {
        ListView list = openSearch();
        assertEquals(main.getString(R.string.aucun_resultat_lieu_titre) + "|"
                + main.getString(R.string.aucun_resultat_lieu_sous_titre), row(list, 0));
        pick(list, 0);
        // Tapping the no-result row leaves the search open and the card on the fix.
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutSearch).getVisibility());
        assertEquals(" 47.903°N ", text(main, R.id.textViewLatitudeMainActivity));
        type(list, "orleans", 3);
        assertEquals("Orléans|Centre-Val de Loire, France", row(list, 0));
        assertEquals("Orléans|Ontario, Canada", row(list, 1));
        assertEquals("La Nouvelle-Orléans|Louisiane, États-Unis", row(list, 2));
        pick(list, 1);
        // A pick hides the search panel as INVISIBLE, not GONE, and the card's coordinates change
        // at once, before its lookups answer.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.linearLayoutSearch).getVisibility());
        assertEquals(" 45.467°N ", text(main, R.id.textViewLatitudeMainActivity));
        // West keeps the E suffix with a minus sign: -75.5152 rounds to -75.515°E.
        assertEquals("-75.515°E", text(main, R.id.textViewLongitudeMainActivity));
        waitCard();
        assertEquals("Boulevard Saint-Joseph", text(main, R.id.textViewStreetMainActivity));
    }

    /** A name with no match lists the no-result row, which a tap ignores; back, then the magnifier, close the search. */
    @Test
    public void searchWithoutMatchAndClose() {
        ListView list = openSearch();
        type(list, "orleans", 3);
        // The new name replaces the old; waiting for exactly one row proves the three-row list was
        // replaced.
        type(list, "xyzzy", 1);
        assertEquals(main.getString(R.string.aucun_resultat_lieu_titre) + "|"
                + main.getString(R.string.aucun_resultat_lieu_sous_titre), row(list, 0));
        pick(list, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutSearch).getVisibility());
        assertEquals(" 47.903°N ", text(main, R.id.textViewLatitudeMainActivity));
        // Back closes the open search instead of finishing the activity.
        main.onBackPressed();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.linearLayoutSearch).getVisibility());
        assertFalse(main.isFinishing());
        openSearch();
        // The magnifier gets a bare ACTION_DOWN touch event rather than a click, and that alone
        // closes the search.
        main.findViewById(R.id.searchImageLoupe).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.linearLayoutSearch).getVisibility());
    }

    @Test
    public void backToMyPositionAfterASearch() {
        searchOntario();
        // No new fix is delivered: the screen returns to the stored GPS place.
        shadowOf(main).clickMenuItem(R.id.action_retourposition);
        assertEquals(" 47.903°N ", text(main, R.id.textViewLatitudeMainActivity));
        waitCard();
        assertEquals(BEAUCE, text(main, R.id.textViewAffleurement));
    }

    /** The record shows its sections; a defined term opens its definition and is tracked under its kind. */
    @Test
    public void ficheShowsRecordAndDefinitions() {
        Activity fiche = openFiche();
        // section() gives "title=content", so this checks both the shown title and the outcrop
        // text.
        assertEquals("Géologie=" + BEAUCE, section(fiche, R.id.linearLayoutFicheGeologiqueGeologie));
        assertEquals("Type=Couverture sédimentaire\n", section(fiche, R.id.linearLayoutFicheGeologiqueType));
        // Each lithology entry ends with a space and a line break, both part of the expected text.
        assertEquals("Lithologie=Calcaire (roches sédimentaires) \nMarne (roches sédimentaires) \n",
                section(fiche, R.id.linearLayoutFicheGeologiqueLithologie));
        assertEquals("Age=Aquitanien (Miocène inférieur)", section(fiche, R.id.linearLayoutFicheGeologiqueAge));
        assertEquals("Appellation locale=Calcaire de Beauce", section(fiche, R.id.linearLayoutFicheGeologiqueAppelationLocale));
        tapTerm(fiche, R.id.linearLayoutFicheGeologiqueType);
        // The tap is tracked under the category of the section that was tapped.
        assertEquals(fiche.getString(R.string.piwikCategorieDefinitionType), lastHit().get(QueryParams.EVENT_CATEGORY));
        // The definition shows in the latest alert dialog, whose views are read from its window's
        // decor view.
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("Couverture sédimentaire", text(dialog, R.id.textViewTitre));
        assertEquals(fiche.getString(R.string.DEF_16), text(dialog, R.id.textViewContent));
        tapTerm(fiche, R.id.linearLayoutFicheGeologiqueLithologie);
        assertEquals(fiche.getString(R.string.piwikCategorieDefinitionLithologie), lastHit().get(QueryParams.EVENT_CATEGORY));
        assertEquals("roches sédimentaires", lastHit().get(QueryParams.EVENT_NAME));
    }

    @Test
    public void ficheWithoutInformationShowsOnlyItsGeology() {
        searchOntario();
        Activity fiche = openFiche();
        // The missing "Géologie=" prefix shows that the section's title is hidden when there is no
        // information.
        assertEquals("Aucune information pour ce lieu", section(fiche, R.id.linearLayoutFicheGeologiqueGeologie));
        for (int id : new int[] { R.id.linearLayoutFicheGeologiqueType, R.id.linearLayoutFicheGeologiqueLithologie,
                R.id.linearLayoutFicheGeologiqueAge, R.id.linearLayoutFicheGeologiqueAppelationLocale }) {
            // Removing line breaks makes a hidden section, an empty one and one holding only line
            // breaks all compare equal to "".
            assertEquals("", section(fiche, id).replace("\n", ""));
        }
    }

    /** The map opens on the place at zoom 12 with a marker and the geological overlay, and recentres from its menu. */
    @Test
    public void mapShowsThePlaceAndRecentres() {
        Activity mapScreen = openMap();
        GoogleMap map = map(mapScreen);
        assertEquals(new LatLng(47.9030, 1.9093), map.getCameraPosition().target);
        // Delta 0 requires the zoom to be exactly 12.
        assertEquals(12, map.getCameraPosition().zoom, 0);
        assertEquals(new LatLng(47.9030, 1.9093), map.getMarkers().get(0).getPosition());
        assertTrue(map.getTileOverlays().get(0).isVisible());
        // Moving the camera away first shows that the menu item recentres instead of leaving the
        // camera where it was.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(46.58, 0.34), 12));
        shadowOf(mapScreen).clickMenuItem(R.id.action_retourpositionfiche);
        assertEquals(new LatLng(47.9030, 1.9093), map.getCameraPosition().target);
    }

    /** At zoom 12 the legend lists the service's sheets; a sheet's title opens its notice and tracks it. */
    @Test
    public void legendListsSheets() {
        Activity mapScreen = openMap();
        // Result unused; the call idles the looper and waits for the map to be delivered before
        // the legend opens.
        map(mapScreen);
        Activity legend = openLegend(mapScreen);
        ListView list = legend.findViewById(R.id.listViewLegende);
        // The sheets come from the stub service on another thread, so the adapter is polled until
        // it has rows.
        waitFor("the sheets", () -> list.getAdapter().getCount() > 0);
        // A null convertView makes the adapter build a fresh row view to read from.
        View sheet = list.getAdapter().getView(0, null, list);
        assertEquals("Orléans|363", text(sheet, R.id.titreLegende) + "|" + text(sheet, R.id.numeroLegende));
        ViewGroup formations = sheet.findViewById(R.id.itemsLegendeContainer);
        assertEquals(3, formations.getChildCount());
        assertEquals("Alluvions récentes de la Loire : sables, graviers et limons",
                text(formations.getChildAt(0), R.id.textViewLegendeDescription));
        ImageView swatch = formations.getChildAt(0).findViewById(R.id.imageViewLegendeColor);
        // The swatch image arrives after the row is built, so the test polls until a bitmap is
        // set.
        waitFor("the swatch", () -> swatch.getDrawable() != null && bitmap(swatch) != null);
        sheet.findViewById(R.id.linearLayoutTitleLegende).performClick();
        // The expected notice URL points at the stub services, on the port read from the app's own
        // service URL string.
        String notice = "http://127.0.0.1:" + port() + "/page/notice-363";
        assertEquals(notice, lastHit().get(QueryParams.LINK));
        Intent opened = shadowOf(legend).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(notice, opened.getDataString());
    }

    /** Below zoom 12 the legend is the static image; over a place with no sheet it is the error row. */
    @Test
    public void legendStaticOrError() {
        Activity mapScreen = openMap();
        GoogleMap map = map(mapScreen);
        // Zoom 10 is below 12, so the legend shows the static image in a WebView instead of the
        // sheet list.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(47.9030, 1.9093), 10));
        WebView web = openLegend(mapScreen).findViewById(R.id.webViewLegendeStatique);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The page is loaded as inline HTML with a base URL, and that HTML names the image file.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("geologie_legende.jpg"));
        // Zoom 12 over the second search result, where the stub has no sheet, so the list shows
        // the error row.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45.4668, -75.5152), 12));
        ListView list = openLegend(mapScreen).findViewById(R.id.listViewLegende);
        waitFor("the error row", () -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        // The error row is read as its first child, not by id.
        assertEquals(main.getString(R.string.legende_erreur), ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
    }

    /** Help and portal items open their page and track that same page. */
    @Test
    public void menuPagesOpenAndTrackTheirUrl() {
        // items and urls are parallel arrays: index i pairs a menu item with the string of the
        // page it must open.
        int[] items = { R.id.MenuSiteAide, R.id.MenuPortailBRGM, R.id.MenuPortailInfoterre };
        int[] urls = { R.string.link_need_help, R.string.URL_PORTAIL_BRGM, R.string.URL_PORTAIL_INFOTERRE };
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            // getNextStartedActivity consumes the intent, so each pass sees the intent of its own
            // item.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(main.getString(urls[i]), opened.getDataString());
            assertEquals(main.getString(urls[i]), lastHit().get(QueryParams.LINK));
        }
    }

    @Test
    public void usageLimitsShowTheirTextAndHomeCloses() {
        shadowOf(main).clickMenuItem(R.id.MenulimiteUtilisation);
        // The menu item only sends an intent; building the activity from it runs the screen's
        // onCreate and onResume.
        Activity limits = Robolectric.buildActivity(LimitesUtilisationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(limits.getString(R.string.limites_utilisation_texte), text(limits, R.id.textViewLimitesUtilisation));
        shadowOf(limits).clickMenuItem(android.R.id.home);
        assertTrue(limits.isFinishing());
    }

    /** A recreation keeps the displayed place, and the GPS place for back-to-my-position. */
    @Test
    public void recreationKeepsBothPlaces() {
        searchOntario();
        // recreate destroys the old activity and returns a new one, which replaces main for the
        // rest of the test.
        main = controller.recreate().get();
        // Right after recreation the card already shows the searched place's latitude.
        assertEquals(" 45.467°N ", text(main, R.id.textViewLatitudeMainActivity));
        waitCard();
        // The GPS place survived as well: back-to-my-position works without a new fix.
        shadowOf(main).clickMenuItem(R.id.action_retourposition);
        assertEquals(" 47.903°N ", text(main, R.id.textViewLatitudeMainActivity));
        waitCard();
        assertEquals("Rue Jeanne d'Arc", text(main, R.id.textViewStreetMainActivity));
    }

    private void waitCard() {
        String searching = main.getString(R.string.recherche);
        waitFor("the place card", () -> {
            for (int id : CARD) {
                if (text(main, id).equals(searching)) {
                    return false;
                }
            }
            // Here the loader must be exactly GONE; merely invisible keeps the wait going.
            return main.findViewById(R.id.linearLayoutLoaderMap).getVisibility() == View.GONE;
        });
    }

    private ListView openSearch() {
        // The search item comes from the menu the shadow built, so the options menu must already
        // exist.
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.action_search));
        return main.findViewById(R.id.listViewSearch);
    }

    private void type(ListView list, String name, int rows) {
        ((EditText) main.findViewById(R.id.searchText)).setText(name);
        // The wait is on an exact row count, so a list still holding an earlier count keeps
        // waiting, up to waitFor's limit.
        waitFor(name, () -> list.getAdapter().getCount() == rows);
    }

    /**
     * Ends with the card fully loaded on the second "orleans" result, at 45.467°N.
     */
    private void searchOntario() {
        ListView list = openSearch();
        type(list, "orleans", 3);
        pick(list, 1);
        waitCard();
    }

    /**
     * A row as "name|region", e.g. "Orléans|Ontario, Canada".
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.textViewNomLieu) + "|" + text(row, R.id.textViewRegionPays);
    }

    private static void pick(ListView list, int position) {
        // The click gets a freshly built row view plus the position and the adapter's id, the
        // arguments an item click listener receives.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private Activity openFiche() {
        // Tapping the outcrop area opens the record; its intent is then built into a
        // FicheGeologiqueActivity.
        main.findViewById(R.id.linearLayoutoutCrop).performClick();
        return Robolectric.buildActivity(FicheGeologiqueActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** A shown section as "title=content", without the title when it is hidden; "" when the section is hidden. */
    private static String section(Activity fiche, int id) {
        View section = fiche.findViewById(id);
        // A hidden section reads as "", whatever its views hold.
        if (section.getVisibility() != View.VISIBLE) {
            return "";
        }
        String title = section.findViewById(R.id.textViewTitre).getVisibility() == View.VISIBLE
                ? text(section, R.id.textViewTitre) + "=" : "";
        return title + text(section, R.id.textViewContent);
    }

    private static void tapTerm(Activity fiche, int id) {
        // Calls onClick on the first clickable span of the content, which does what a tap on the
        // link would; a section with no span throws.
        TextView content = fiche.findViewById(id).findViewById(R.id.textViewContent);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
    }

    private Activity openMap() {
        main.findViewById(R.id.imageViewMap).performClick();
        return Robolectric.buildActivity(MapActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static GoogleMap map(Activity mapScreen) {
        idle();
        // One-element array so the lambda can store the map, as a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((com.google.android.gms.maps.MapFragment) mapScreen.getFragmentManager()
                .findFragmentById(R.id.linearLayoutMapFragmentContainer)).getMapAsync(m -> map[0] = m);
        // Idling after getMapAsync lets a posted callback run before the array is read.
        idle();
        return map[0];
    }

    private static Activity openLegend(Activity mapScreen) {
        shadowOf(mapScreen).clickMenuItem(R.id.action_legende);
        Activity legend = Robolectric.buildActivity(LegendeActivity.class, shadowOf(mapScreen).getNextStartedActivity())
                .setup().get();
        // Idling lets the legend's first posted work run before the test reads its views.
        idle();
        return legend;
    }

    private static int port() {
        // Same port as the one AppTestSupport starts the stub services on.
        return java.net.URI.create(AppTestSupport.app().getString(R.string.urlFicheGeologique)).getPort();
    }

    private static TrackMe lastHit() {
        List<TrackMe> hits = InfoGeolApp.get().getTracker().getRecordedHits();
        // Most recent hit; with no recorded hit, get(-1) throws.
        return hits.get(hits.size() - 1);
    }

    private static Bitmap bitmap(ImageView image) {
        // Assumes the image holds a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Not trimmed, so leading and trailing spaces in a field stay in the compared text.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
