/*
 * Each test drives one route to an alert that sends the user to system settings: the entry
 * screen's permission result, the handset or tablet main screen launched with GPS off, and
 * NetworkManager.handleNetwork with no active network. The alert is read with
 * ShadowAlertDialog.getLatestAlertDialog and its text is checked against string resources. clickOk
 * then taps the positive button, lets pending work run, checks that the host activity is finishing
 * and returns the settings intent it started. The shared services are started before each test.
 */
package fr.zaldenix.infogeol;

import static fr.zaldenix.infogeol.AppTestSupport.app;
import static fr.zaldenix.infogeol.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import fr.zaldenix.infogeol.core.NetworkManager;
import fr.zaldenix.infogeol.ui.view.common.EntryPointActivity;
import fr.zaldenix.infogeol.ui.view.handset.MainActivityHandset;
import fr.zaldenix.infogeol.ui.view.tablet.MainActivityTablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The alerts that send the user to the system settings: permissions refused, GPS off, no network. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAlertTest {

    @Before
    public void services() throws Exception {
        // Runs before every test, so each screen launched below finds the services it needs.
        AppTestSupport.startServices();
    }

    @Test
    public void permissionRefusedForGoodOpensAppDetails() {
        // setup() takes the entry screen through create, start and resume, so it has already made
        // its permission request by the time it is read back.
        EntryPointActivity entry = Robolectric.buildActivity(EntryPointActivity.class).setup().get();
        // The requested names are reused in the result, so the answer matches the request exactly.
        String[] asked = shadowOf(entry).getLastRequestedPermission().requestedPermissions;
        // Both location permissions are registered under one LOCATION group, and the expected
        // message lists that group once as "- LOCATION" rather than once per permission.
        for (String name : new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }) {
            PermissionInfo pi = new PermissionInfo();
            pi.name = name;
            pi.group = "android.permission-group.LOCATION";
            shadowOf(app().getPackageManager()).addPermissionInfo(pi);
        }
        // The answer carries the screen's own request code; a different code would not reach the
        // branch that builds this alert.
        entry.onRequestPermissionsResult(EntryPointActivity.PERMISSION_REQUEST_CODE, asked, new int[asked.length]);
        // The dialog raised by that permission result is the most recent one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(entry.getString(R.string.parametres_titre), shadowOf(dialog).getTitle().toString());
        assertEquals(entry.getString(R.string.parametres_info, "- LOCATION\n"), shadowOf(dialog).getMessage().toString());
        assertEquals(entry.getString(R.string.parametres_button), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The intent comes back from the positive button, so the checks below concern the intent
        // that this alert started.
        Intent settings = clickOk(entry, dialog);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a package: URI for this app, so the settings page opened is this app's
        // details page.
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
    }

    @Test
    public void gpsOffOpensLocationSettings() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off before launch, so the main screen finds it off from its first check.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity main = AppTestSupport.launch(MainActivityHandset.class).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.alerteGPS), shadowOf(dialog).getMessage().toString());
        // Back is pressed while the alert is up and must finish the screen, yet the dialog's
        // button still works afterwards for clickOk.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, clickOk(main, dialog).getAction());
    }

    /** On the tablet with GPS off, the legend button waits for a map and back finishes. */
    @Test
    @Config(qualifiers = TabletTest.LAND)
    public void gpsOffTabletLegendWaitsAndBackFinishes() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is disabled before the tablet screen starts, as in the handset case.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity main = AppTestSupport.launch(MainActivityTablet.class).get();
        // With no fix, a tap on the legend button must return without error; the only check that
        // follows is that back still finishes the screen.
        main.findViewById(R.id.imageViewLegend).performClick();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void noNetworkOpensWirelessSettings() {
        // A plain Activity hosts the alert, so the test exercises NetworkManager alone.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null active network info is how the connectivity shadow reports no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // handleNetwork returns false when there is no network, and it also raises the alert read
        // next.
        assertFalse(NetworkManager.handleNetwork(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alerteNework), shadowOf(dialog).getMessage().toString());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, clickOk(activity, dialog).getAction());
    }

    /** Taps the dialog's button: the activity is finished and the started intent returned. */
    private static Intent clickOk(Activity activity, AlertDialog dialog) {
        // idle() runs after the tap so that work the click posted has run before the finish and
        // the started intent are checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // getNextStartedActivity returns the oldest started intent not yet read and removes it, or
        // null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }
}
