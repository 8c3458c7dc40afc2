package fr.zaldenix.infogeol.ui.view.tablet;

import android.view.MenuItem;

import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.FicheGeologiqueVo;

/**
 * Classe en charge de traiter les ajouts, suppressions des fragments.
 */
public interface MainActivityViewHandler {

    /* Affichage de la fiche géologique */
    public void handleShowFicheGeologique();
    
    /* Modification de la fiche géologique à afficher */
    public void setFicheGeologique(FicheGeologiqueVo result);
 
    /* Affichage de la légende */
    public void handleShowLegend(CoordonneeVo coordonnee, float zoom);
    
    public void handleOnCameraChange(float zoom);
    
    public boolean handleMenuItemClick(MenuItem item, CoordonneeVo coordonnee, float zoom);
    
    public void reloadLegend(CoordonneeVo coordonnee, float zoom, boolean animerTransition);
    
}
