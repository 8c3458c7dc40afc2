package fr.zaldenix.infogeol;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.ui.view.common.EntryPointActivity;
import fr.zaldenix.infogeol.ui.view.common.UiFactory;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localservices.StubServices;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: the stub services, the launcher's start, GPS fixes and waiting for tasks. */
public final class AppTestSupport {

    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET };

    private static StubServices services;

    private AppTestSupport() {
    }

    /**
     * Starts the stub services on the port of the app's service URLs, once per JVM, and forgets
     * the app's singletons: Robolectric keeps static fields from one test to the next, where the
     * app would have a new process.
     */
    public static void startServices() throws IOException {
        resetSingletons();
        if (services != null) {
            return;
        }
        int port = URI.create(app().getString(R.string.urlFicheGeologique)).getPort();
        try {
            services = StubServices.start(port);
        } catch (BindException alreadyRunning) {
            // started outside this test run
        }
    }

    /** Stops the stub services, as when the network is down; startServices() starts them again. */
    public static void stopServices() {
        services.stop();
        services = null;
    }

    public static void resetSingletons() {
        ReflectionHelpers.setStaticField(UiFactory.class, "googleMapBRGMHandler", null);
        ReflectionHelpers.setStaticField(PiwikManager.class, "instance", null);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Launches the manifest's launcher activity as a user would: it asks for the permissions, the
     * user grants them, and it opens the main screen, which is returned set up.
     */
    public static <T extends Activity> ActivityController<T> launch(Class<T> mainScreen) {
        ActivityController<EntryPointActivity> entry = Robolectric.buildActivity(EntryPointActivity.class).setup();
        EntryPointActivity activity = entry.get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        activity.onRequestPermissionsResult(EntryPointActivity.PERMISSION_REQUEST_CODE, asked, granted);
        idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(mainScreen.getName())) {
            fail("the launcher opened " + next + " instead of " + mainScreen.getSimpleName());
        }
        return Robolectric.buildActivity(mainScreen, next).setup();
    }

    /** Delivers a GPS fix through the LocationManager. */
    public static void deliverFix(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()));
        shadowOf(lm).simulateLocation(location);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the tasks work on their threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }
}
