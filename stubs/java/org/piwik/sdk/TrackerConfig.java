// Stand-in for org.piwik.sdk.TrackerConfig of the Piwik (Matomo) Android SDK: an analytics service not served here, so each hit is recorded and logged, not sent.
package org.piwik.sdk;

public class TrackerConfig {

    final String apiUrl;
    final int siteId;

    private TrackerConfig(String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    public static TrackerConfig createDefault(String apiUrl, int siteId) {
        return new TrackerConfig(apiUrl, siteId);
    }
}
