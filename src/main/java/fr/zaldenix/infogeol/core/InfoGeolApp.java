/*
 * Application subclass that keeps itself in a static field at creation and lazily builds the
 * single Piwik tracker from string resources for the server URL and site id. onCreate must run
 * before get() returns non-null, and it also sets the tracker's dispatch interval.
 */
package fr.zaldenix.infogeol.core;

import android.app.Application;

import fr.zaldenix.infogeol.R;

import org.piwik.sdk.Piwik;
import org.piwik.sdk.Tracker;
import org.piwik.sdk.TrackerConfig;

import timber.log.Timber;

public class InfoGeolApp extends Application {

	private Tracker tracker;
	private static InfoGeolApp instance;
	    
	public static InfoGeolApp get() {
		return instance;
	}

	public String getTrackerUrl() {
		return getString(R.string.piwikUrlServeur);
	}

	public Integer getSiteId() {
		return Integer.valueOf(getString(R.string.piwikId));
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initPiwik();
	}

	/**
	 * Synchronized so that concurrent first calls build only one tracker.
	 */
	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = Piwik.getInstance(this)
					.newTracker(TrackerConfig.createDefault(getTrackerUrl(),
							getSiteId()));
		}
		return tracker;
	}

	private void initPiwik() {
		if (getResources().getBoolean(R.bool.piwikDebugEnabled)) {
			Timber.plant(new Timber.DebugTree());
		}
		getTracker().setDispatchInterval(
				Long.valueOf(getString(R.string.piwikDispatchInterval)));

	}
}
