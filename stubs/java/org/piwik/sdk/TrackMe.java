// Stand-in for org.piwik.sdk.TrackMe of the Piwik (Matomo) Android SDK: an analytics service not served here, so each hit is recorded and logged, not sent.
package org.piwik.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackMe {

    private final Map<QueryParams, String> values = new LinkedHashMap<QueryParams, String>();

    /** A null value removes the parameter. */
    public synchronized TrackMe set(QueryParams key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return this;
    }

    public TrackMe set(QueryParams key, float value) {
        return set(key, Float.toString(value));
    }

    public synchronized String get(QueryParams key) {
        return values.get(key);
    }

    /** The parameters as a query string, e.g. "url=...&action_name=...". */
    @Override
    public synchronized String toString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<QueryParams, String> entry : values.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }
}
