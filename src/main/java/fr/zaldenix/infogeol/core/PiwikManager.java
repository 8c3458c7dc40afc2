/*
 * Lazily created singleton that sends screen views, events, exceptions, outbound links and site
 * searches through the application's Piwik tracker. Screen names, event actions and search
 * categories get the app version appended before sending. The first getInstance call must come
 * after InfoGeolApp.onCreate, since the constructor reads the tracker and context from
 * InfoGeolApp.get().
 */
package fr.zaldenix.infogeol.core;

import android.content.Context;
import android.util.Log;

import fr.zaldenix.infogeol.BuildConfig;
import fr.zaldenix.infogeol.R;

import java.net.MalformedURLException;
import java.net.URL;

import org.piwik.sdk.QueryParams;
import org.piwik.sdk.TrackMe;
import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.TrackHelper;

/**
 * <b>Classe : </b>PiwikManager.java <br/>
 * <b>Description : </b> Gestion du tracking Piwik <br/>
 * <b>Elément de : </b>MyGeol_Android <br/>
 * 
 */
public class PiwikManager {
	private static volatile PiwikManager instance = null;

	private Tracker tracker;

	private Context appContext;

	private PiwikManager() {
		tracker = InfoGeolApp.get().getTracker();
		appContext = InfoGeolApp.get();
	}

	public static PiwikManager getInstance() {
		// Double-checked locking: the volatile read skips the lock once the instance exists, and
		// getSync checks again under the lock so only one instance is built.
		return (instance != null) ? instance : getSync();
	}

	private static synchronized PiwikManager getSync() {
		if (instance == null) {
			instance = new PiwikManager();
		}
		return instance;
	}

	/**
	 * Send a screen visit
	 * 
	 * @param activityName
	 *            App or Activity (page in piwik) name
	 */
	public void trackScreen(String activityName) {
		TrackHelper.track()
				.screen(appendAppInfoToTitle(activityName))
				.title(appendAppInfoToTitle(activityName)).with(tracker);
	}

	public void trackEvent(String eventCategory, String eventAction,
			String eventName, Float eventValue) {
		TrackHelper.track()
				.event(eventCategory, appendAppInfoToTitle(eventAction))
				.name(eventName).value(eventValue).with(tracker);
	}

	public void trackException(String exceptionMessage) {
		// Exceptions are sent as events whose category and action come from resources, with the
		// message as name and a value of 1.
		trackEvent(
				appContext.getString(R.string.piwikCategorieException),
				appContext.getString(R.string.piwikActionException),
				exceptionMessage, Float.valueOf("1"));
	}

	public void trackUrl(String outLinkUrl) {
		URL url;
		try {
			url = new URL(outLinkUrl);
			TrackHelper.track().outlink(url).with(tracker);
		} catch (MalformedURLException e) {
			// A malformed link is only logged; nothing is sent to the tracker.
			Log.e(PiwikManager.class.toString(), "" + e.getMessage());
		}

	}

	public void trackSearch(String searchCategory, String searchKeyword,
			Float resultsNumber) {
		TrackMe trackMe = new TrackMe();
		trackMe.set(QueryParams.SEARCH_CATEGORY,
				appendAppInfoToTitle(searchCategory));
		trackMe.set(QueryParams.SEARCH_KEYWORD, searchKeyword);
		trackMe.set(QueryParams.SEARCH_NUMBER_OF_HITS, resultsNumber);

		tracker.track(trackMe);
	}

	private String appendAppInfoToTitle(String title) {
		// For example, "Carte" becomes "Carte - ANDROID (v2.2.2)" with the current VERSION_NAME.
		return title + " - ANDROID (v" + BuildConfig.VERSION_NAME + ")";
	}
}
