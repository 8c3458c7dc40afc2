/*
 * Decides whether the device can reach the internet in two steps: the active network must report
 * connected, then a GET to a public site must complete within the timeouts. When either step
 * fails, a non-cancelable dialog offers the wireless settings and closes the calling activity from
 * its button. The calling thread is blocked while the probe runs, and the verdict is returned at
 * once, even while the dialog is still showing.
 */
package fr.zaldenix.infogeol.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;

import fr.zaldenix.infogeol.R;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * <b>Classe : </b>NetworkManager.java <br/>
 * <b>Description : </b> V&eacute;rifie que l'utilisateur a une connection
 * r&eacute;seau.<br/>
 * <b>El&eacute;ment de : </b>MyGeol_Android <br/>
 * 
 */
public class NetworkManager {

    public static boolean handleNetwork(final Activity currentActivity) {

        final ConnectivityManager connectivityManager = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isReachable = activeNetwork != null && activeNetwork.isConnected();

        if (isReachable) {

            // Reset so that only a completed probe can make the result true; an interrupted or
            // failed wait leaves it false.
            isReachable = false;
            final AsyncTask<Void, Void, Boolean> connectionTester = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... vargs) {
                    final HttpGet httpCheck = new HttpGet(
                            "https://www.google.com");

                    final BasicHttpParams params = new BasicHttpParams();
                    // The probe allows up to 3 s to open the connection and up to 5 s of silence
                    // while reading before an IOException ends it.
                    HttpConnectionParams.setConnectionTimeout(params, 3000);
                    HttpConnectionParams.setSoTimeout(params, 5000);

                    final DefaultHttpClient httpclient = new DefaultHttpClient(params);

                    try {
                        // Any response, whatever its status code, counts as reachable; only an
                        // IOException such as a timeout or a name lookup failure yields false.
                        httpclient.execute(httpCheck);
                        return true;
                    } catch (IOException e) {
                        return false;
                    }

                }
            };

            try {
                // get() waits for doInBackground to finish, turning the background task into a
                // synchronous check for the caller.
                isReachable = connectionTester.execute().get();

            } catch (Exception exception) {
            }
        }

        if (!isReachable) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    currentActivity);
            builder.setMessage(currentActivity.getString(R.string.alerteNework))
                    .setCancelable(false)
                    .setPositiveButton(currentActivity.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        @SuppressWarnings("unused") final DialogInterface dialog,
                                        @SuppressWarnings("unused") final int id) {
                                    // Uses request code 12, as the GPS dialog does; the activity
                                    // finishes right after starting the settings screen.
                                    currentActivity
                                            .startActivityForResult(
                                                    new Intent(
                                                            Settings.ACTION_WIRELESS_SETTINGS),
                                                    12);
                                    currentActivity.finish();
                                }
                            });
            final AlertDialog alert = builder.create();
            alert.show();
        }
        return isReachable;
    }
}
