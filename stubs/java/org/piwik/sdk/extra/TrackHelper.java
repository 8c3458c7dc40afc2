// Stand-in for org.piwik.sdk.extra.TrackHelper of the Piwik (Matomo) Android SDK: an analytics service not served here, so each hit is recorded and logged, not sent.
package org.piwik.sdk.extra;

import org.piwik.sdk.QueryParams;
import org.piwik.sdk.TrackMe;
import org.piwik.sdk.Tracker;

import java.net.URL;

public class TrackHelper {

    private TrackHelper() {
    }

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public Screen screen(String path) {
        return new Screen(path);
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(category, action);
    }

    public Outlink outlink(URL url) {
        return new Outlink(url);
    }

    /** Builds the hit and hands it to the tracker. */
    public abstract static class BaseEvent {

        abstract TrackMe build();

        public void with(Tracker tracker) {
            tracker.track(build());
        }
    }

    public static class Screen extends BaseEvent {
        private final String path;
        private String title;

        Screen(String path) {
            this.path = path;
        }

        public Screen title(String title) {
            this.title = title;
            return this;
        }

        @Override
        TrackMe build() {
            return new TrackMe().set(QueryParams.URL_PATH, path).set(QueryParams.ACTION_NAME, title);
        }
    }

    public static class EventBuilder extends BaseEvent {
        private final String category;
        private final String action;
        private String name;
        private Float value;

        EventBuilder(String category, String action) {
            this.category = category;
            this.action = action;
        }

        public EventBuilder name(String name) {
            this.name = name;
            return this;
        }

        public EventBuilder value(Float value) {
            this.value = value;
            return this;
        }

        @Override
        TrackMe build() {
            TrackMe trackMe = new TrackMe().set(QueryParams.EVENT_CATEGORY, category)
                    .set(QueryParams.EVENT_ACTION, action).set(QueryParams.EVENT_NAME, name);
            if (value != null) {
                trackMe.set(QueryParams.EVENT_VALUE, value);
            }
            return trackMe;
        }
    }

    public static class Outlink extends BaseEvent {
        private final URL url;

        Outlink(URL url) {
            this.url = url;
        }

        @Override
        TrackMe build() {
            return new TrackMe().set(QueryParams.LINK, url.toExternalForm())
                    .set(QueryParams.URL_PATH, url.toExternalForm());
        }
    }
}
