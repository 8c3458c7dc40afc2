/*
 * Drives the runtime permission flow of an activity. checkPermissions gathers the mandatory
 * permissions not yet granted, plus optional ones under a first-pass rule, and either requests
 * them or recreates the activity when nothing is missing. windowBlockedTest takes the permissions
 * just answered: if a mandatory one is denied with no rationale, it lists their groups in a dialog
 * leading to the app settings, otherwise it loops back to checkPermissions. The premierPassage
 * flag is the only state carried between calls.
 */
package fr.zaldenix.infogeol.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.ui.view.common.EntryPointActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <b>Classe : </b>ParameterParser.java <br/>
 * <b>Description : </b> Gestion de la récupération et de vérification des autorisations.<br/>
 *
 */
public class ParameterParser {

    private static final String LOG_TAG = "TODO - " + ParameterParser.class.getName();
    private Activity currentActivity;
    /**
     * True until the first checkPermissions call ends; it decides whether optional permissions are
     * requested unconditionally.
     */
    private Boolean premierPassage = true;

    /**
     * Permissions the app needs to run; only these can trigger the settings dialog in
     * windowBlockedTest.
     */
    private final List<String> permissionsObligatoires = Arrays.asList
            (
                    "android.permission.ACCESS_NETWORK_STATE",
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.INTERNET"
            );

    /**
     * Permissions that may be refused; after the first pass they are asked again only when the
     * system advises showing a rationale.
     */
    private final List<String> permissionsNonBloquantes = Arrays.asList(
    );


    public ParameterParser(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Requests the missing mandatory and non-blocking permissions,
     * or recreates the activity when none are missing.
     */
    public void checkPermissions() {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String perm : permissionsObligatoires) {
            if (ActivityCompat.checkSelfPermission(currentActivity, perm) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(perm);
            }
        }
        for (String perm : permissionsNonBloquantes) {
            if (ActivityCompat.checkSelfPermission(currentActivity, perm) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            // On the first pass a missing optional permission is always requested; later it is
            // requested only if the user denied it once without choosing never to be asked again.
            if (premierPassage) { // first launch
                permissionsToRequest.add(perm);
                continue;
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, perm)) {
                permissionsToRequest.add(perm);
            }
        }
        premierPassage = false;
        Log.d(LOG_TAG, permissionsToRequest.size() + " permissions non activées.");
        String[] permTmp = new String[permissionsToRequest.size()];
        for (int i = 0; i < permissionsToRequest.size(); i++) {
            permTmp[i] = permissionsToRequest.get(i);
            Log.d(LOG_TAG, permissionsToRequest.get(i));
        }
        // The request is answered asynchronously to the activity under
        // EntryPointActivity.PERMISSION_REQUEST_CODE; when nothing is missing, recreate() restarts
        // the activity with every mandatory permission granted.
        if (permissionsToRequest.size() != 0) {
            ActivityCompat.requestPermissions(currentActivity, permTmp, EntryPointActivity.PERMISSION_REQUEST_CODE);
        } else {
            currentActivity.recreate();
        }
    }

    /**
     *
     * @param permissions
     * are any perms blocked ?
     * warn user and redirect to settings
     */
    public void windowBlockedTest(String[] permissions) {
        String permissionsAutres = "";
        String permTmp = "";
        for (String perm : permissions) {
            // A denied permission with no rationale to show means the system will not prompt for
            // it again or has not asked yet, so only the settings screen is offered; optional
            // permissions never reach the dialog.
            if (ActivityCompat.checkSelfPermission(currentActivity, perm) != PackageManager.PERMISSION_GRANTED &&
                    !currentActivity.shouldShowRequestPermissionRationale(perm) &&
                    permissionsObligatoires.contains(perm)) {
                // regrouping system allows us to display prettier messages
                try {
                    // Stripping the prefix gives a shorter label, e.g. a group
                    // android.permission-group.X becomes X. If the lookup fails, permTmp keeps the
                    // label of the previous permission.
                    permTmp = currentActivity.getPackageManager().getPermissionInfo(perm, PackageManager.GET_META_DATA).group.replace("android.permission-group.", "");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Several permissions of one group produce a single line: two denied permissions
                // whose groups both shorten to X give just "- X" followed by a newline.
                if (!permissionsAutres.contains(permTmp)) {
                    permissionsAutres += "- " + permTmp + "\n";
                }
            }
        }
        if (!permissionsAutres.equals("")){
            Log.d(LOG_TAG, "Ouverture de la pop up paramètres");

            try {
                // open alert window to lead user to settings in order to modify permissions
                new AlertDialog.Builder(currentActivity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(currentActivity.getResources().getString(R.string.parametres_titre))
                        .setMessage(String.format(currentActivity.getResources().getString(R.string.parametres_info), permissionsAutres.substring(0, permissionsAutres.length())))
                        .setPositiveButton(R.string.parametres_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", currentActivity.getPackageName(), null);
                                intent.setData(uri);
                                currentActivity.startActivity(intent);
                                // The activity finishes right after opening its settings page; the
                                // cancel listener below does the same, so dismissing the dialog
                                // with Back also leads to the settings.
                                currentActivity.finish();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", currentActivity.getPackageName(), null);
                                intent.setData(uri);
                                currentActivity.startActivity(intent);
                                currentActivity.finish();
                            }
                        })
                        .show();
            }catch (Exception e){
                Log.d(LOG_TAG, e.getMessage());
            }

        }else{
            // No blocked mandatory permission: collect again, which either requests what is still
            // missing or recreates the activity.
            checkPermissions();
        }

    }

}
