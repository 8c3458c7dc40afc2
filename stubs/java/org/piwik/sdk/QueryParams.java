// Stand-in for org.piwik.sdk.QueryParams of the Piwik (Matomo) Android SDK: an analytics service not served here, so each hit is recorded and logged, not sent.
package org.piwik.sdk;

/** The keys used here, each with its Piwik query-parameter name. */
public enum QueryParams {
    URL_PATH("url"),
    ACTION_NAME("action_name"),
    EVENT_CATEGORY("e_c"),
    EVENT_ACTION("e_a"),
    EVENT_NAME("e_n"),
    EVENT_VALUE("e_v"),
    LINK("link"),
    SEARCH_KEYWORD("search"),
    SEARCH_CATEGORY("search_cat"),
    SEARCH_NUMBER_OF_HITS("search_count");

    private final String value;

    QueryParams(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
