/*
 * Displays the geological time scale from a bundled HTML asset and marks the age passed by the
 * launching intent. onCreate reads the asset into a string, replaces the __AGE1__ and optional
 * __AGE2__ placeholders with parts of the age extra, turns on JavaScript and loads the page. Once
 * loading finishes, the page's own scrollToElement function is called to bring the marked element
 * into view. onResume reports a screen view to analytics, and the home action finishes the
 * activity.
 */
package fr.zaldenix.infogeol.ui.view.tablet;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.ExtraName;
import fr.zaldenix.infogeol.core.PiwikManager;

import java.io.IOException;
import java.io.InputStream;

public class EchelleTempsActivity extends Activity {

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_echelle_temps);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		final WebView wv = (WebView) findViewById(R.id.WebViewEchelleTemps);
		String age = getIntent().getStringExtra(ExtraName.AGE.name());

		try {
			InputStream instream = getAssets().open("html/echelle.html");
			// The whole asset is read into one buffer sized by available(), then decoded with the
			// platform default charset.
			int size = instream.available();
			byte[] buffer = new byte[size];
			instream.read(buffer);
			instream.close();
			String html = new String(buffer);
			// With no space in the age there is a single token, so only __AGE1__ is replaced and
			// __AGE2__ stays in the page.
			String[] tokens = age.split(" ");
			html = html.replace("__AGE1__", tokens[0]);
			if (tokens.length > 1 && tokens[1].contains("(")) {
				// Only "(" characters are removed before trimming; any other characters in the
				// second token stay.
				html = html.replace("__AGE2__", tokens[1].replace("(", "").trim());
			}

			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setDomStorageEnabled(true);
			wv.getSettings().setDefaultTextEncodingName("utf-8");

			wv.getSettings().setBuiltInZoomControls(false);
			wv.getSettings().setDisplayZoomControls(false);
			wv.getSettings().setUseWideViewPort(true);

			wv.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					return super.onJsAlert(view, url, message, result);
				}
			});

			wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// Called after loading so the page's script and the target element both exist.
					view.loadUrl("javascript:scrollToElement('underlinedElement')");
				}
			});

			// The charset in the MIME type makes the WebView treat the string as UTF-8.
			wv.loadData(html, "text/html; charset=utf-8", "utf-8");
			wv.setVisibility(View.VISIBLE);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PiwikManager.getInstance().trackScreen(getString(R.string.piwikTitreEchelleTemps));
	}
}
