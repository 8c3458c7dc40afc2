/*
 * Checks, under Robolectric with the stub services started before each test, that PiwikManager
 * turns each call into one recorded hit for a screen, an event, an exception, an outbound URL and
 * a search. The tracker's recorded hits are read back by index, so the asserts rely on hits being
 * kept in call order. Screen names, event actions and search categories carry the version suffix,
 * while event names, search keywords, links and the exception category are expected unchanged.
 */
package fr.zaldenix.infogeol.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.zaldenix.infogeol.AppTestSupport;
import fr.zaldenix.infogeol.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.piwik.sdk.QueryParams;
import org.piwik.sdk.TrackMe;
import org.robolectric.RobolectricTestRunner;

import timber.log.Timber;

/** Analytics: each kind of hit reaches the tracker, names suffixed with the app version. */
@RunWith(RobolectricTestRunner.class)
public class PiwikManagerTest {

    /**
     * Expected ending on names and actions; values compared without it show which fields are left
     * as given.
     */
    private static final String SUFFIX = " - ANDROID (v2.2.2)";

    @Before
    public void services() throws Exception {
        AppTestSupport.startServices();
    }

    @Test
    public void hitsReachTheTracker() {
        InfoGeolApp app = InfoGeolApp.get();
        // Starting the services must also have planted at least one Timber tree, so hits can be
        // logged.
        assertTrue(Timber.treeCount() > 0);
        PiwikManager piwik = PiwikManager.getInstance();
        piwik.trackScreen("Carte");
        piwik.trackEvent("Fond", "Choix du fond", "Satellite", 1f);
        piwik.trackException("panne");
        piwik.trackUrl("http://example.org/notice.pdf");
        piwik.trackSearch("Lieu", "Orléans", 3f);
        // Five calls, five hits: index 0 is the screen, 1 the event, 2 the exception, 3 the URL, 4
        // the search.
        List<TrackMe> hits = app.getTracker().getRecordedHits();
        assertEquals(5, hits.size());
        assertEquals("Carte" + SUFFIX, hits.get(0).get(QueryParams.ACTION_NAME));
        assertEquals("Carte" + SUFFIX, hits.get(0).get(QueryParams.URL_PATH));
        assertEquals("Choix du fond" + SUFFIX, hits.get(1).get(QueryParams.EVENT_ACTION));
        assertEquals("Satellite", hits.get(1).get(QueryParams.EVENT_NAME));
        // An exception hit takes its category and action from string resources and the exception
        // text as its event name.
        assertEquals(app.getString(R.string.piwikCategorieException), hits.get(2).get(QueryParams.EVENT_CATEGORY));
        assertEquals(app.getString(R.string.piwikActionException) + SUFFIX, hits.get(2).get(QueryParams.EVENT_ACTION));
        assertEquals("panne", hits.get(2).get(QueryParams.EVENT_NAME));
        assertEquals("http://example.org/notice.pdf", hits.get(3).get(QueryParams.LINK));
        assertEquals("Lieu" + SUFFIX, hits.get(4).get(QueryParams.SEARCH_CATEGORY));
        assertEquals("Orléans", hits.get(4).get(QueryParams.SEARCH_KEYWORD));
    }
}
