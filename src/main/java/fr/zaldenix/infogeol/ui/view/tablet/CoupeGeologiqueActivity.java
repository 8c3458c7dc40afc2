/*
 * Displays a geological cross-section drawing in a zoomable WebView. onCreate takes the section
 * object from the launching intent, inserts its file name into a URL format string read from
 * resources, loads that URL and reports it to the analytics manager. onResume reports a screen
 * view each time the activity comes back to the foreground, and the up/home action closes the
 * activity. An inner image task subclass shrinks a received bitmap to 80% and shows it, or closes
 * the activity when no bitmap arrives.
 */
package fr.zaldenix.infogeol.ui.view.tablet;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.ExtraName;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.task.ImageAsyncTask;
import fr.zaldenix.infogeol.vo.CoupeGeologiqueVo;

public class CoupeGeologiqueActivity extends Activity {

	/**
	 * Format string from resources; its placeholder receives the section's file name in onCreate.
	 */
	private String baseUrl;

	private CoupeGeologiqueVo coupeGeologiqueVo;

	private class ImageAsyncTaskCoupeGeologiqueActivity extends ImageAsyncTask {

		public ImageAsyncTaskCoupeGeologiqueActivity() {
			super(CoupeGeologiqueActivity.this);
		}

		private ImageView imageCoupe;

		private View loader;

		protected void onPreExecute() {
			Log.d("DEBUG_INFOGEOL", "#onPreExecute");
		}

		/**
		 * Runs on the UI thread with the bitmap delivered by the task.
		 */
		protected void onPostExecute(Bitmap result) {

			if (result != null) {
				try {

					int wSupporte = result.getWidth();
					// Both sides are scaled by 0.8 and truncated by the int cast, e.g. 1001x500
					// becomes 800x400 because 800.8 drops to 800.
					wSupporte = (int) (wSupporte * 0.8);

					int hSupporte = result.getHeight();
					hSupporte = (int) (hSupporte * 0.8);

					Bitmap resizedBitmap = Bitmap.createScaledBitmap(result, wSupporte, hSupporte, true);
					this.loader.setVisibility(View.INVISIBLE);

					this.imageCoupe.setImageBitmap(resizedBitmap);
				} catch (Exception e) {
					Log.d("DEBUG_INFOGEOL", e.toString());
				}

			} else {
				// Without a bitmap there is nothing to show, so the screen closes itself.
				finish();
			}
			Log.d("DEBUG_INFOGEOL", "#onPostExecute result is : " + (result == null));

			BitmapFactory.Options bmpfOptions = new BitmapFactory.Options();

			// On décode uniquement les bounds
			bmpfOptions.inJustDecodeBounds = true;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupe_geologique);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			setTitle(R.string.title_activity_coupe_geologique);
		}

		this.baseUrl = getResources().getString(R.string.URL_GET_IMAGE_COUPE);
		Intent intent = getIntent();
		this.coupeGeologiqueVo = intent.getParcelableExtra(String.valueOf(ExtraName.COUPE_GEOLOGIQUE));
		String url = String.format(this.baseUrl, this.coupeGeologiqueVo.getFichier());
		Log.d("DEBUG_INFOGEOL", " url is " + url);
		WebView wb = (WebView) findViewById(R.id.webViewCoupe);
		// Starting at 50% with a wide viewport shows more of a large drawing at first, and
		// built-in zoom lets the user enlarge details.
		wb.setInitialScale(50);
		wb.getSettings().setBuiltInZoomControls(true);
		wb.getSettings().setUseWideViewPort(true);
		wb.loadUrl(url);
		PiwikManager.getInstance().trackUrl(url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up/home closes this screen; the item still goes to the superclass for its return value.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PiwikManager.getInstance().trackScreen(getString(R.string.piwikTitreWebview));
	}

}
