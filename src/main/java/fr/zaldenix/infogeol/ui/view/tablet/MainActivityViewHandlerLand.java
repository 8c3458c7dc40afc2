/*
 * Swaps the left-hand panel of the landscape tablet layout between a geological sheet fragment and
 * a legend fragment, always inside linearLayoutMenuGaucheFragmentContainer. Each show path builds
 * a new fragment, hands its data over as Bundle arguments, commits a replace on the back stack
 * with card-flip animations, records the fragment in activeFragment and reports the screen to
 * PiwikManager. activeFragment is the state that handleMenuItemClick and handleOnCameraChange read
 * to know which panel is on screen, and it stays null until a show or reload method has committed.
 * The sheet must be stored with setFicheGeologique before handleShowFicheGeologique can display
 * it.
 */
package fr.zaldenix.infogeol.ui.view.tablet;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.ExtraName;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.ui.fragment.LegendeFragment;
import fr.zaldenix.infogeol.ui.fragment.tablet.FicheGeologiqueMenuGaucheFragment;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.FicheGeologiqueVo;

/**
 * Classe en charge de traiter les ajouts, suppressions des fragments lors d'un affichage paysage.
 */
public class MainActivityViewHandlerLand implements MainActivityViewHandler {

    /**
     * Must be a MainActivityTablet, because every transaction casts it to reach the
     * FragmentManager and findViewById; any other Context throws ClassCastException.
     */
    private Context context;
    private FicheGeologiqueMenuGaucheFragment ficheGeologiqueMenuGaucheFragment;
    private LegendeFragment legendeFragment;
    /**
     * Last fragment committed into the container by this handler; while it is null, menu clicks
     * and camera changes do nothing.
     */
    private Fragment activeFragment;
    /**
     * Sheet kept so that toggling back from the legend can show it again; if setFicheGeologique
     * was never called, the fragment receives a null parcelable argument.
     */
    private FicheGeologiqueVo lastFicheGeologiqueVo;
    private CoordonneeVo lastCoodVo;
    
    public MainActivityViewHandlerLand(Context c) {
    	context = c;
    }
    
	@Override
    public void handleShowFicheGeologique() {
		// Shows whatever sheet was last stored, so setFicheGeologique must run first.
		startFicheGeologiqueFragment(lastFicheGeologiqueVo);
	}
    
	@Override
    public void setFicheGeologique(FicheGeologiqueVo result) {
		// Only stores the sheet; nothing changes on screen until handleShowFicheGeologique is
		// called.
		lastFicheGeologiqueVo = result;
	}
    
    //methode pour afficher la fiche geolologique
    private void startFicheGeologiqueFragment(FicheGeologiqueVo result){
    	// Re-stored so the field always matches the sheet last requested for display.
    	lastFicheGeologiqueVo = result;
    	// If the commit is refused, the exception is only logged, activeFragment keeps its old
    	// value and no screen is tracked, so the toggle state stays consistent with what is on
    	// screen.
    	try {
	    	FragmentManager fragmentManager = ((MainActivityTablet)context).getFragmentManager();
	        FragmentTransaction ft = fragmentManager.beginTransaction();
	        // Arguments are enter, exit, pop-enter and pop-exit animators, so pressing Back plays
	        // the flip in the opposite direction.
	        ft.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
		    				   R.animator.card_flip_left_in, R.animator.card_flip_left_out);
	        this.ficheGeologiqueMenuGaucheFragment = new FicheGeologiqueMenuGaucheFragment();
	        ft.replace(R.id.linearLayoutMenuGaucheFragmentContainer, this.ficheGeologiqueMenuGaucheFragment);
			Bundle bundle = new Bundle();
			// The key is the enum constant's string form; the fragment must read its argument with
			// the same key.
			bundle.putParcelable(String.valueOf(ExtraName.FICHE_GEOLOGIQUE), result);
			this.ficheGeologiqueMenuGaucheFragment.setArguments(bundle);
	        // Putting the replace on the back stack lets Back restore the previous panel content.
	        ft.addToBackStack("tag");
	        ft.commit();
	        this.activeFragment=this.ficheGeologiqueMenuGaucheFragment;
	    	PiwikManager.getInstance().trackScreen(context.getString(R.string.piwikTitreFicheGeologique));
    	} catch (java.lang.IllegalStateException ise){
    		//cela peut se produire si on change l'orientation trop vite
    		Log.e("INFOGEOL", "Vous avez changer d'orientation avant la fin du chargement de la fiche géologique");
    	}
    }
    
	@Override
    public void handleShowLegend(CoordonneeVo coordVO, float zoom) {
		FragmentManager fragmentManager = ((MainActivityTablet)context).getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
	    				   R.animator.card_flip_left_in, R.animator.card_flip_left_out);
        // A new instance each time, so its arguments can be set before it is attached by the
        // commit.
        this.legendeFragment = new LegendeFragment();
        ft.replace(R.id.linearLayoutMenuGaucheFragmentContainer, this.legendeFragment);
		Bundle bundle = new Bundle();
		bundle.putFloat(String.valueOf(ExtraName.CURRENT_ZOOM), zoom);
		bundle.putParcelable(String.valueOf(ExtraName.COORDONNEES_GEOGRAPHIQUES), coordVO);
		this.legendeFragment.setArguments(bundle);
        ft.addToBackStack("tag");
        ft.commit();
        this.activeFragment=this.legendeFragment;
		PiwikManager.getInstance().trackScreen(context.getString(R.string.piwikTitreLegende));
    }

    @Override
    public void handleOnCameraChange(float zoom) {
    	if (this.activeFragment != null) {
    		// Exact class comparison: only a LegendeFragment itself, not a subclass, has its
    		// legend refreshed for the new zoom.
    		if (this.activeFragment.getClass() == LegendeFragment.class) {
    			((LegendeFragment) this.activeFragment).invalidateLegend(zoom);
    		}
    	}
    }

    @Override
    public boolean handleMenuItemClick(MenuItem item, CoordonneeVo coordVO, float zoom) {
        // With no fragment shown yet, the item is left unchanged, yet the click is still reported
        // as handled.
        if (this.activeFragment != null) {
            // Acts as a toggle: with the sheet showing, the legend replaces it and the item now
            // offers the sheet; otherwise the sheet is shown and the item offers the legend.
            if (this.activeFragment.getClass() == FicheGeologiqueMenuGaucheFragment.class) {
                this.handleShowLegend(coordVO, zoom);
                item.setIcon(context.getResources().getDrawable(R.drawable.ic_fichegeo));
                item.setTitle(context.getString(R.string.afficheFicheGeol));
            } else {
                this.handleShowFicheGeologique();
                item.setIcon(context.getResources().getDrawable(R.drawable.ic_showlegend));
                item.setTitle(context.getString(R.string.afficheLegende));
            }
        }

        // Returning true tells Android the menu click is consumed.
        return true;
    }

	@Override
	public void reloadLegend(CoordonneeVo coordVO, float zoom, boolean animerTransition) {
		// Replaces the legend with a fresh one for new coordinates and zoom, animating only when
		// asked and without any Piwik tracking.
		this.legendeFragment = new LegendeFragment();
		FragmentManager fragmentManager = ((MainActivityTablet)context).getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (animerTransition)
			ft.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
	        R.animator.card_flip_left_in, R.animator.card_flip_left_out);
		ft.replace(R.id.linearLayoutMenuGaucheFragmentContainer, this.legendeFragment);
		Bundle bundle = new Bundle();
		bundle.putParcelable(String.valueOf(ExtraName.COORDONNEES_GEOGRAPHIQUES), coordVO);
		// This key is built with name() while handleShowLegend uses String.valueOf; both give the
		// same text only while the enum keeps the default toString.
		bundle.putFloat(ExtraName.CURRENT_ZOOM.name(), zoom);
		this.legendeFragment.setArguments(bundle);
		ft.addToBackStack("tag");
		ft.commit();
		this.activeFragment=this.legendeFragment;
	}
}
