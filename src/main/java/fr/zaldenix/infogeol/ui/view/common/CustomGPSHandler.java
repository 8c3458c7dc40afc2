/*
 * Delivers one device location to an OnCoordinateReady callback. The constructor starts GPS
 * updates every 3000 ms when either the fine or the coarse location permission is granted. It also
 * tries at once the last known fix from the best enabled fine-accuracy provider. The first
 * location from either path goes to the callback, and the isFirst flag then drops every later one.
 * Each listener unregisters itself after its first fix, and removeUpdates lets the owner stop GPS
 * updates earlier.
 */
package fr.zaldenix.infogeol.ui.view.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class CustomGPSHandler {

    private static final String DEBUG_INFOGEOL = "DEBUG_INFOGEOL";
    private static final String DEBUG_INFOGEOL_GPS = "DEBUG_INFOGEOL_GPS";

    private final LocationManager locationManager;
    private LocationListener networkLocationListener;
    private LocationListener gpsLocationListener;
    /**
     * True until a location has reached the callback. The constructor's last-known-location path
     * and newLocation both check and clear it, so any fix after the first is ignored.
     */
    private boolean isFirst = true;
    private Context context;
    private OnCoordinateReady listener;

    public CustomGPSHandler(Context context, OnCoordinateReady listener, LocationManager locationManager) {
        Log.d(DEBUG_INFOGEOL, "CustomGPSHandler#CustomGPSHandler");
        this.listener = listener;
        this.context = context;
        this.locationManager = locationManager;


        networkLocationListener = new LocationListener() {
            public void onStatusChanged(String provider, int status, Bundle extras) {
                switch (status) {
                    case LocationProvider.OUT_OF_SERVICE: {
                        Log.d(DEBUG_INFOGEOL_GPS, "Network location out of service");
                        break;
                    }
                    case LocationProvider.TEMPORARILY_UNAVAILABLE: {
                        Log.d(DEBUG_INFOGEOL_GPS, "Network location temporarily unavailable");
                        break;
                    }
                    case LocationProvider.AVAILABLE: {
                        Log.d(DEBUG_INFOGEOL_GPS, "Network location available again");
                        break;
                    }
                }
            }

            public void onProviderEnabled(String s) {
                Log.d(DEBUG_INFOGEOL_GPS, "Network Provider Enabled");
            }

            public void onProviderDisabled(String s) {
                Log.d(DEBUG_INFOGEOL_GPS, "Network Provider Disabled");
            }

            // Unregisters itself on its first fix so it acts as a one-shot request, then hands the
            // fix to newLocation, which applies the isFirst gate.
            public void onLocationChanged(Location location) {
                Log.d(DEBUG_INFOGEOL_GPS, "New Network location:" + String.format("%9.6f", location.getLatitude()) + " " + String.format("%9.6f", location.getLongitude()));
                locationManager.removeUpdates(networkLocationListener);

                newLocation(location);
            }
        };
        gpsLocationListener = new LocationListener() {
            public void onStatusChanged(String provider, int status, Bundle extras) {
                switch (status) {
                    case LocationProvider.OUT_OF_SERVICE: {
                        Log.d(DEBUG_INFOGEOL_GPS, "GPS out of service");
                        break;
                    }
                    case LocationProvider.TEMPORARILY_UNAVAILABLE: {
                        Log.d(DEBUG_INFOGEOL_GPS, "GPS temporarily unavailable");
                        break;
                    }
                    case LocationProvider.AVAILABLE: {
                        Log.d(DEBUG_INFOGEOL_GPS, "GPS available again");
                        break;
                    }
                }
            }

            public void onProviderEnabled(String s) {
                Log.d(DEBUG_INFOGEOL_GPS, "GPS Provider Enabled");
            }

            public void onProviderDisabled(String s) {
                Log.d(DEBUG_INFOGEOL_GPS, "GPS Provider Disabled");
            }

            // One-shot like the network listener: it removes itself from the LocationManager
            // before forwarding, so GPS stops after one fix even though the callback may already
            // have been served by the last known location.
            public void onLocationChanged(Location location) {
                Log.d(DEBUG_INFOGEOL_GPS, "New GPS location:" + String.format("%9.6f", location.getLatitude()) + " " + String.format("%9.6f", location.getLongitude()));
                locationManager.removeUpdates(gpsLocationListener);

                newLocation(location);
            }
        };

        // Request updates at startup
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Uses a 3000 ms minimum interval and a 0 m minimum distance, so any new fix
            // qualifies. This overload delivers callbacks on the calling thread's Looper, so the
            // constructor must run on a thread that has one.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, gpsLocationListener);

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // With enabledOnly set to true, getBestProvider returns null when no enabled provider
            // matches, which is why the next line guards before reading a last known location.
            String bestProvider = locationManager.getBestProvider(criteria, true);
            Location location = bestProvider != null ? locationManager.getLastKnownLocation(bestProvider) : null;
            if (location != null) {
                // A cached fix can be old, but it is delivered immediately. Clearing isFirst here
                // means the live GPS fix that arrives later is dropped by newLocation.
                if (isFirst) {
                    listener.handleCoordinates(location);
                    isFirst = false;
                }
            }
        }
    }

    /**
     * Unregisters only the GPS listener. Without this call it stays registered until its first fix
     * arrives.
     */
    public void removeUpdates() {
        locationManager.removeUpdates(gpsLocationListener);
    }

    /**
     * Shared sink for both listeners: forwards the location only if nothing has been delivered
     * yet, then clears isFirst.
     */
    private void newLocation(Location location) {
        if (isFirst) {
            listener.handleCoordinates(location);
            isFirst = false;
        }
    }

    /**
     * Implemented by the owner to receive the single location chosen by this handler.
     */
    public interface OnCoordinateReady {
        void handleCoordinates(Location location);
    }
}
