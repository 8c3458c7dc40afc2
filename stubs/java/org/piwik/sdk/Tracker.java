// Stand-in for org.piwik.sdk.Tracker of the Piwik (Matomo) Android SDK: an analytics service not served here, so each hit is recorded and logged, not sent.
package org.piwik.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tracker {

    private final TrackerConfig config;
    private final List<TrackMe> hits = new ArrayList<TrackMe>();

    Tracker(TrackerConfig config) {
        this.config = config;
    }

    /** Nothing is sent, so there is nothing to dispatch. */
    public Tracker setDispatchInterval(long dispatchInterval) {
        return this;
    }

    public synchronized Tracker track(TrackMe trackMe) {
        hits.add(trackMe);
        Log.i("Piwik", config.apiUrl + "?idsite=" + config.siteId + "&" + trackMe);
        return this;
    }

    /** For tests: the hits tracked so far. */
    public synchronized List<TrackMe> getRecordedHits() {
        return new ArrayList<TrackMe>(hits);
    }
}
