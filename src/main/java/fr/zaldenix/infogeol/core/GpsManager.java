/*
 * Checks whether the GPS location provider is on and, when it is off, shows a non-cancelable
 * dialog whose single button opens the system location settings and then closes the calling
 * activity. handleGps returns at once with the check's result, so a false return means the dialog
 * is already on screen.
 */
package fr.zaldenix.infogeol.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import fr.zaldenix.infogeol.R;

/**
 * <b>Classe : </b>GpsManager.java <br/>
 * <b>Description : </b> Vérifie que le GPS est bien activé sur le mobile de
 * l'utilisateur.<br/>
 * <b>Elément de : </b>MyGeol_Android <br/>
 * 
 */
public class GpsManager {

	/**
	 * Asks the system LocationManager about the GPS provider only; network-based location being on
	 * does not make this true.
	 */
	public static boolean isGpsEnabled(Activity currentActivity) {
		LocationManager locationManager = (LocationManager) currentActivity
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean handleGps(final Activity currentActivity) {

		final boolean gpsIsEnabled = isGpsEnabled(currentActivity);

		if (!gpsIsEnabled) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					currentActivity);
			builder.setMessage(currentActivity.getString(R.string.alerteGPS))
					.setCancelable(false)
					.setPositiveButton(currentActivity.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(
										@SuppressWarnings("unused") final DialogInterface dialog,
										@SuppressWarnings("unused") final int id) {
									// The settings screen is started before finish(), so the user
									// lands there and the calling activity is gone when they come
									// back.
									currentActivity
											.startActivityForResult(
													new Intent(
															Settings.ACTION_LOCATION_SOURCE_SETTINGS),
													12);

									currentActivity.finish();
								}

							});
			final AlertDialog alert = builder.create();
			alert.show();
		}
		return gpsIsEnabled;
	}
}
