/*
 * Calls each service AsyncTask's doInBackground directly, on the test thread, against the stub
 * services started before each test, and checks what the task builds from their answers.
 * Geological records, borehole points, cross-sections, place searches and legends are each read
 * from a URL taken from string resources. A failed call is seen through the task's erreur flag,
 * and for the record task also through the last analytics hit.
 */
package fr.zaldenix.infogeol.task;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.zaldenix.infogeol.AppTestSupport;
import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.CoordonneeManager;
import fr.zaldenix.infogeol.core.InfoGeolApp;
import fr.zaldenix.infogeol.ui.vo.ItemAndDefinitionWrapper;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.CoupeGeologiqueVo;
import fr.zaldenix.infogeol.vo.FicheGeologiqueVo;
import fr.zaldenix.infogeol.vo.ItemLegendVo;
import fr.zaldenix.infogeol.vo.LegendeVo;
import fr.zaldenix.infogeol.vo.LieuGeographiqueVo;
import fr.zaldenix.infogeol.vo.PointBSSVo;
import fr.zaldenix.infogeol.vo.SearchLieuResultVo;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.piwik.sdk.QueryParams;
import org.piwik.sdk.TrackMe;
import org.robolectric.RobolectricTestRunner;

/** The service tasks' work against the stub services: what they make of the answers and of a failure. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTasksTest {

    /**
     * ORLEANS is a single point for record and legend lookups; SW and NE are the corners of a view
     * box around it, south-west first.
     */
    private static final CoordonneeVo ORLEANS = new CoordonneeVo(47.9030, 1.9093);
    private static final CoordonneeVo SW = new CoordonneeVo(47.87, 1.85);
    private static final CoordonneeVo NE = new CoordonneeVo(47.94, 1.97);

    private Application app;

    @Before
    public void services() throws Exception {
        AppTestSupport.startServices();
        app = AppTestSupport.app();
    }

    /**
     * Record task for the given record URL, with the scan URL from resources as its second source;
     * tests pass a changed URL to reach the failure case.
     */
    private FicheGeologiqueAsyncTask ficheTask(String url) {
        return new FicheGeologiqueAsyncTask(url, app.getString(R.string.urlScanGeol), app);
    }

    @Test
    public void recordGivesTypeLocalNameAgeAndLithology() {
        FicheGeologiqueAsyncTask task = ficheTask(app.getString(R.string.urlFicheGeologique));
        // Called directly, so the result comes back synchronously and no onPostExecute runs.
        FicheGeologiqueVo fiche = task.doInBackground(ORLEANS);
        assertFalse(task.erreur);
        assertEquals("Calcaire de Beauce : calcaires lacustres blancs à beiges et marnes", fiche.getGeologie());
        assertEquals("Couverture sédimentaire", fiche.getType());
        assertEquals("Calcaire de Beauce", fiche.getAppellationLocale());
        assertEquals("Aquitanien (Miocène inférieur)", fiche.getAge());
        // Each lithology item keeps a trailing space after its closing parenthesis, as the task
        // builds it.
        assertEquals(List.of("Calcaire (roches sédimentaires) ", "Marne (roches sédimentaires) "),
                fiche.getLithologie().stream().map(ItemAndDefinitionWrapper::getItem).collect(toList()));
    }

    @Test
    public void silentRecordFallsBackOnTheScanThenOnNoInformation() {
        String url = app.getString(R.string.urlFicheGeologique);
        // The record service gives no geology for this point, so the text comes from the scan
        // source.
        assertEquals("Calcaires du Bathonien du seuil du Poitou, entaillés par les vallées du Clain et de la Boivre",
                ficheTask(url).doInBackground(new CoordonneeVo(46.5802, 0.3404)).getGeologie());
        // A point neither source answers for yields this fixed text rather than null.
        assertEquals("Aucune information pour ce lieu",
                ficheTask(url).doInBackground(new CoordonneeVo(45.4668, -75.5152)).getGeologie());
    }

    @Test
    public void boreholeSheetUrlIsCutOutOfTheLink() {
        // The array holds the box corners, south-west then north-east.
        List<PointBSSVo> points = new PointBSSAsyncTask(app.getString(R.string.URL_GET_FORAGES), app)
                .doInBackground(new CoordonneeVo[] { SW, NE });
        assertEquals(3, points.size());
        for (PointBSSVo point : points) {
            String url = point.getUrlFiche();
            // The sheet URL is cut out of the service's link; the message shows the URL when the
            // check fails.
            assertTrue(url, url.startsWith("https://") && url.endsWith("/fiche-bss/" + point.getReference()));
        }
    }

    @Test
    public void everySectionInViewIsRead() {
        List<CoupeGeologiqueVo> coupes = new CoupeGeologiqueAsyncTask(app.getString(R.string.URL_GET_COUPES), app)
                .doInBackground(SW, NE);
        // Both sections in the box come back, in the service's order.
        assertEquals(List.of("363-1", "363-2"),
                coupes.stream().map(CoupeGeologiqueVo::getIdCoupe).collect(toList()));
        assertEquals(2, coupes.get(1).getLinesCoordinates().size());
    }

    @Test
    public void searchDropsDuplicatesAndKeepsTheCount() {
        LieuAsyncTask task = new LieuAsyncTask(String.format(app.getString(R.string.urlGeonameSearch),
                app.getString(R.string.GeonamesAccount)), app);
        // Four results are reported but three places listed: a duplicate is dropped while the
        // total keeps the service's count.
        SearchLieuResultVo found = task.doInBackground("orleans");
        assertEquals(Integer.valueOf(4), found.getTotalResultsCount());
        assertEquals(List.of("Centre-Val de Loire, France", "Ontario, Canada", "Louisiane, États-Unis"),
                found.getGeoname().stream().map(LieuGeographiqueVo::getPays).collect(toList()));
        // The same task instance serves a second query.
        assertEquals("Nouvelle-Aquitaine", task.doInBackground("buxerolles").getGeoname().get(0).getPays());
    }

    @Test
    public void legendGivesSheetsAndFormationsAndAnEmptyAnswerIsAnError() {
        String url = app.getString(R.string.URL_GET_LEGENDE_DYN);
        LegendeAsyncTask task = new LegendeAsyncTask(url, app);
        // The legend service takes a Lambert bounding-box string built around the point, not
        // latitude and longitude.
        LegendeVo sheet = task.doInBackground(CoordonneeManager.getBBoxLambertStringFromPoint(ORLEANS))
                .getLegendeVoList().get(0);
        assertFalse(task.erreur);
        assertEquals("Orléans", sheet.getCarte());
        assertEquals("363", sheet.getNumero());
        assertTrue(sheet.getNoticeUrl(), sheet.getNoticeUrl().endsWith("/page/notice-363"));
        ItemLegendVo formation = sheet.getItems().get(0);
        assertEquals("Alluvions récentes de la Loire : sables, graviers et limons", formation.getDescription());
        assertTrue(formation.getUrlMotif(), formation.getUrlMotif().contains("/image/motif/36301?"));
        // A fresh task, so the flag checked below comes from this call alone; a box the service
        // has no sheet for gives an empty answer, which counts as an error.
        LegendeAsyncTask nowhere = new LegendeAsyncTask(url, app);
        nowhere.doInBackground("0,0,1000,1000");
        assertTrue(nowhere.erreur);
    }

    @Test
    public void serviceDownIsAnErrorTrackedWithTheTasksMessage() throws Exception {
        int closed;
        // Port 0 lets the system pick a free port; closing the socket at once leaves nothing
        // listening there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        FicheGeologiqueAsyncTask task = ficheTask(
                app.getString(R.string.urlFicheGeologique).replaceFirst(":\\d+/", ":" + closed + "/"));
        task.doInBackground(ORLEANS);
        assertTrue(task.erreur);
        List<TrackMe> hits = InfoGeolApp.get().getTracker().getRecordedHits();
        // The failure is tracked as the last hit, its event name the task's error message from
        // resources.
        assertEquals(app.getString(R.string.ErreurRecuperationFicheGeol),
                hits.get(hits.size() - 1).get(QueryParams.EVENT_NAME));
    }
}
