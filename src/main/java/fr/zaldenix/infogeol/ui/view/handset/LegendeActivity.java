/*
 * Hosts LegendeFragment to show the map legend. onCreate builds the fragment, copies the
 * coordinates and zoom from the launching intent into its arguments, and installs it with
 * card-flip animations. The zoom falls back to GoogleMapBRGMHandler.DEFAULT_ZOOM when the intent
 * has none. Back and Up finish the activity directly, and onResume records a screen view.
 */
package fr.zaldenix.infogeol.ui.view.handset;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.ExtraName;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.ui.fragment.LegendeFragment;
import fr.zaldenix.infogeol.ui.view.GoogleMapBRGMHandler;
import fr.zaldenix.infogeol.vo.CoordonneeVo;

/**
 * Activité permettant d'afficher la légende de la carte
 *
 */
public class LegendeActivity extends Activity {

    private LegendeFragment legendeFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legende);
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Ajout du fragment
        legendeFragment = new LegendeFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The four animators cover enter, exit, pop-enter and pop-exit, in that order.
        transaction.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        // Replace puts this fragment in place of anything already in the container.
        transaction.replace(R.id.linearLayoutLegendeActivity, legendeFragment);
        // The transaction goes on the back stack, but onBackPressed finishes the activity instead
        // of popping it.
        transaction.addToBackStack(null);
        Bundle bundle = new Bundle();


        CoordonneeVo coordonnee = getIntent().getParcelableExtra(String.valueOf(ExtraName.COORDONNEES_GEOGRAPHIQUES));
        float currentZoom = getIntent().getFloatExtra(String.valueOf(ExtraName.CURRENT_ZOOM), GoogleMapBRGMHandler.DEFAULT_ZOOM);

        bundle.putParcelable(String.valueOf(ExtraName.COORDONNEES_GEOGRAPHIQUES), coordonnee);
        bundle.putFloat(String.valueOf(ExtraName.CURRENT_ZOOM), currentZoom);

        // Arguments are attached before commit so the fragment can read them once it is created.
        legendeFragment.setArguments(bundle);
        transaction.commit();



    }

    private void destroyFragment() {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(getFragmentManager().findFragmentById(R.id.linearLayoutLegendeActivity)).commit();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Adds a "restore" flag to the saved state next to what the framework stores.
            outState.putBoolean("restore", true);
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("DEBUG_INFOGEOL", "ici");

        // Back closes the whole activity in one step, without first removing the fragment.
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PiwikManager.getInstance().trackScreen(getString(R.string.piwikTitreLegende));
    }



}
