/*
 * Shows the data usage limits screen with an Up arrow that closes it, and reports the screen to
 * the analytics tracker each time it comes to the foreground.
 */
package fr.zaldenix.infogeol.ui.view.common;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.PiwikManager;

/**
 * Activit&eacute; affichant les limites d'utilisation des donn&eacute;es
 */
public class LimitesUtilisationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limites_utilisation);

		ActionBar actionBar = getActionBar();
		// getActionBar() returns null when the theme has no action bar, so the Up arrow and the
		// title are set only when one exists.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			setTitle(R.string.title_activity_limites_utilisation);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tracking in onResume rather than onCreate counts every return to this screen, not only
		// its creation.
		PiwikManager.getInstance().trackScreen(getString(R.string.piwikTitreLimitesUtilisation));
	}
}
