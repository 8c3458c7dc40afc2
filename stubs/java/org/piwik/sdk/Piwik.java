// Stand-in for org.piwik.sdk.Piwik of the Piwik (Matomo) Android SDK: an analytics service not served here, so each hit is recorded and logged, not sent.
package org.piwik.sdk;

import android.content.Context;

public class Piwik {

    private static Piwik instance;

    private Piwik() {
    }

    public static synchronized Piwik getInstance(Context context) {
        if (instance == null) {
            instance = new Piwik();
        }
        return instance;
    }

    public Tracker newTracker(TrackerConfig config) {
        return new Tracker(config);
    }
}
