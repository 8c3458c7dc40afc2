/*
 * Loads into a zoomable WebView the page whose URL arrives in the launching intent, closes on the
 * Up arrow, and reports the screen to the analytics tracker on each resume.
 */
package fr.zaldenix.infogeol.ui.view.tablet;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.ExtraName;
import fr.zaldenix.infogeol.core.PiwikManager;

/**
 * Activit&eacute; affichant la fiche d'un forage (point BSS) dont l'URL est pass&eacute;e en extra
 */
public class FicheBssActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fiche_bss);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			setTitle(R.string.title_activity_fiche_bss);
		}

		// The extra key is the enum constant's name, so the sender must put the URL under
		// ExtraName.POINT_BSS.name() for it to be found here.
		String url = getIntent().getStringExtra(ExtraName.POINT_BSS.name());
		WebView wb = (WebView) findViewById(R.id.webViewFicheBss);
		// Built-in zoom together with a wide viewport lets a page laid out for a wide screen be
		// pinched to fit the device.
		wb.getSettings().setBuiltInZoomControls(true);
		wb.getSettings().setUseWideViewPort(true);
		wb.loadUrl(url);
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
		PiwikManager.getInstance().trackScreen(getString(R.string.piwikTitreFicheBss));
	}
}
