/*
 * Launch screen that opens the tablet or the handset main activity once both the fine and the
 * coarse location permissions are granted. The choice depends on whether the inflated entry_point
 * layout contains an isTablette view. On Android M and later, onStart hands the permission check
 * to ParameterParser, and permission results come back to it. A result with any other request code
 * recreates the activity so onCreate checks again.
 */
package fr.zaldenix.infogeol.ui.view.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.ParameterParser;
import fr.zaldenix.infogeol.ui.view.handset.MainActivityHandset;
import fr.zaldenix.infogeol.ui.view.tablet.MainActivityTablet;

public class EntryPointActivity extends Activity {

    /**
     * onRequestPermissionsResult compares against this code, and any other code makes the activity
     * recreate itself.
     */
    public static final int PERMISSION_REQUEST_CODE = 12345;
    private ParameterParser parameterParser;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        new AlertDialog.Builder(this).show();
        // Below M, onStart returns before creating parameterParser, so this early return also
        // keeps the null field from being used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (requestCode != PERMISSION_REQUEST_CODE) {
            recreate();
        } else {
            parameterParser.windowBlockedTest(permissions);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        parameterParser = new ParameterParser(this);
        parameterParser.checkPermissions();

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_point);

        this.setTitle(R.string.app_name);

        // Both permissions are required here, unlike CustomGPSHandler, which needs either one.
        // Without both, the activity stays on entry_point and waits for the permission flow
        // started in onStart.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            // The device type comes from the inflated layout: a layout that contains isTablette
            // selects the tablet activity.
            boolean istablet = (findViewById(R.id.isTablette) != null);

            if (istablet) {
                this.startActivity(new Intent(EntryPointActivity.this, MainActivityTablet.class));
            } else {
                this.startActivity(new Intent(EntryPointActivity.this, MainActivityHandset.class));
            }
            // Finishing removes this screen from the back stack, so Back does not return to it.
            finish();
        }
    }
}
