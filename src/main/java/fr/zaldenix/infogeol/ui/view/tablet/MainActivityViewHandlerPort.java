/*
 * Drives the same left panel for the portrait tablet layout, where the container is shown or
 * hidden with its visibility rather than always staying on screen. Asking for the sheet or the
 * legend loads a new fragment with its arguments, replaces the container content on the back
 * stack, makes the container VISIBLE and reports the screen to PiwikManager. Asking again for the
 * kind already shown, while the container is visible, sets it to GONE instead, and any camera move
 * hides it too. activeFragment is set in the constructor and only ever reassigned to a new
 * fragment, so it is never null in this class.
 */
package fr.zaldenix.infogeol.ui.view.tablet;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.ExtraName;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.ui.fragment.LegendeFragment;
import fr.zaldenix.infogeol.ui.fragment.tablet.FicheGeologiqueMenuGaucheFragment;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.FicheGeologiqueVo;

/**
 * Classe en charge de traiter les ajouts, suppressions des fragments lors d'un affichage portrait.
 */
public class MainActivityViewHandlerPort implements MainActivityViewHandler {

    /**
     * Must be a MainActivityTablet; every method casts it to reach the FragmentManager or the
     * container view.
     */
    private Context context;
    private FicheGeologiqueMenuGaucheFragment ficheGeologiqueMenuGaucheFragment;
    private LegendeFragment legendeFragment;
    /**
     * Starts as the constructor's LegendeFragment, so a first legend request while the container
     * is shown hides it rather than loading a legend.
     */
    private Fragment activeFragment;
    private FicheGeologiqueVo currentFicheVo;
    
	@Override
	public void setFicheGeologique(FicheGeologiqueVo result) {
		this.currentFicheVo = result;
	}

	public MainActivityViewHandlerPort(Context c) {
    	context = c;
    	// These first instances are never committed; each show method creates its own fragment
    	// before replacing.
    	this.legendeFragment = new LegendeFragment();
    	this.ficheGeologiqueMenuGaucheFragment = new FicheGeologiqueMenuGaucheFragment();
    	this.activeFragment = this.legendeFragment;
    }
    
	@Override
    public void handleShowFicheGeologique() {
    	View linearLayout = ((MainActivityTablet)context).findViewById(R.id.linearLayoutMenuGaucheFragmentContainer);
    	// Example: with the sheet active and the container visible, the call hides it; if the
    	// legend is active or the container is hidden, a fresh sheet is loaded from
    	// currentFicheVo.
    	if (this.activeFragment != null && this.activeFragment instanceof FicheGeologiqueMenuGaucheFragment && linearLayout.isShown()) {
	    	this.handleHideFragment();
    	} else {
    		this.startFicheGeologiqueFragment(this.currentFicheVo);
    	}
    }
    
    /**
     * Always loads and shows the sheet without animation, bypassing the hide toggle of
     * handleShowFicheGeologique.
     */
    public void startFicheGeologiqueFragment(FicheGeologiqueVo result){
    	FragmentManager fragmentManager = ((MainActivityTablet)context).getFragmentManager();
    	FragmentTransaction ft = fragmentManager.beginTransaction();
        this.ficheGeologiqueMenuGaucheFragment = new FicheGeologiqueMenuGaucheFragment();
        ft.replace(R.id.linearLayoutMenuGaucheFragmentContainer, this.ficheGeologiqueMenuGaucheFragment);
		Bundle bundle = new Bundle();
		bundle.putParcelable(String.valueOf(ExtraName.FICHE_GEOLOGIQUE), result);
		this.ficheGeologiqueMenuGaucheFragment.setArguments(bundle);
        ft.addToBackStack("tag");
        ft.commit();
        this.activeFragment = this.ficheGeologiqueMenuGaucheFragment;
    	// The container may have been set to GONE by handleHideFragment, so it must be made
    	// visible again or the new fragment would stay off screen.
    	View linearLayout = ((MainActivityTablet)context).findViewById(R.id.linearLayoutMenuGaucheFragmentContainer);
        linearLayout.setVisibility(View.VISIBLE);
    	PiwikManager.getInstance().trackScreen(context.getString(R.string.piwikTitreFicheGeologique));
    }
    
	@Override
    public void handleShowLegend(CoordonneeVo coordVO, float zoom) {
    	View linearLayout = ((MainActivityTablet)context).findViewById(R.id.linearLayoutMenuGaucheFragmentContainer);
    	// Same toggle as for the sheet: the legend is hidden only when it is the active fragment
    	// and its container is visible.
    	if (this.activeFragment != null && this.activeFragment instanceof LegendeFragment && linearLayout.isShown()) {
    		this.handleHideFragment();
    	} else {
	    	FragmentManager fragmentManager = ((MainActivityTablet)context).getFragmentManager();
	        FragmentTransaction ft = fragmentManager.beginTransaction();
	        this.legendeFragment = new LegendeFragment();
	        ft.replace(R.id.linearLayoutMenuGaucheFragmentContainer, this.legendeFragment);
			Bundle bundle = new Bundle();
			bundle.putFloat(String.valueOf(ExtraName.CURRENT_ZOOM), zoom);
			bundle.putParcelable(String.valueOf(ExtraName.COORDONNEES_GEOGRAPHIQUES), coordVO);
			this.legendeFragment.setArguments(bundle);
	        ft.addToBackStack("tag");
	        ft.commit();
	        this.activeFragment = this.legendeFragment;
	        linearLayout.setVisibility(View.VISIBLE);
    	// Tracking happens only when a legend is loaded, not when the panel is hidden.
    	PiwikManager.getInstance().trackScreen(context.getString(R.string.piwikTitreLegende));}
    }

    @Override
    public void handleOnCameraChange(float zoom) {
    	View linearLayout = ((MainActivityTablet)context).findViewById(R.id.linearLayoutMenuGaucheFragmentContainer);
    	// Hiding leaves the fragment in place and activeFragment unchanged; because isShown is
    	// then false, the next request of either kind reloads the panel instead of hiding it.
    	if (this.activeFragment != null  && linearLayout.isShown()) {
    		this.handleHideFragment();
    	}
    }

    @Override
    public boolean handleMenuItemClick(MenuItem item, CoordonneeVo coordVO, float zoom) {
    	// Every menu click goes to the legend toggle and the item is left as it is; returning
    	// false lets the normal menu processing continue.
    	this.handleShowLegend(coordVO, zoom);
        return false;
    }

    public void handleHideFragment() {

    	View linearLayout = ((MainActivityTablet)context).findViewById(R.id.linearLayoutMenuGaucheFragmentContainer);
        // GONE also frees the container's space in the layout; the fragment itself stays attached.
        linearLayout.setVisibility(View.GONE);
    }

	@Override
	public void reloadLegend(CoordonneeVo coordVO, float zoom, boolean animerTransition) {
		FragmentManager fragmentManager = ((MainActivityTablet)context).getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
        R.animator.card_flip_left_in, R.animator.card_flip_left_out);
		this.legendeFragment = new LegendeFragment();
		// This legend goes into the map activity's legend container, not the left panel, whose
		// visibility is untouched; since activeFragment still becomes this legend, a later
		// handleShowLegend while the left panel is shown hides that panel.
		ft.replace(R.id.linearLayoutLegendContainerMapActivity, this.legendeFragment);
		Bundle bundle = new Bundle();
		bundle.putParcelable(String.valueOf(ExtraName.COORDONNEES_GEOGRAPHIQUES), coordVO);
		bundle.putFloat(ExtraName.CURRENT_ZOOM.name(), zoom);
		this.legendeFragment.setArguments(bundle);
		ft.addToBackStack("tag");
		ft.commit();
		this.activeFragment=legendeFragment;
	}
}
