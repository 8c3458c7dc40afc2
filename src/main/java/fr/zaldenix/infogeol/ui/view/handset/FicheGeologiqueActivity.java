/*
 * Shows a geological record passed in the launching intent. onCreate reads the parcelable
 * FicheGeologiqueVo, and displayFiche fills one layout section per attribute. Plain text sections
 * (geology, age, local name) go through the local displayItem, which hides the title and separator
 * when data is missing. Type and lithology go through FicheGeologiqueViewHandler, with a
 * TYPE_DEFINITION naming the kind of list. Back and Up both finish the activity, and onResume
 * records a screen view.
 */
package fr.zaldenix.infogeol.ui.view.handset;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.ExtraName;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.core.StringUtils;
import fr.zaldenix.infogeol.ui.view.common.FicheGeologiqueViewHandler;
import fr.zaldenix.infogeol.ui.vo.ItemAndDefinitionWrapper;
import fr.zaldenix.infogeol.ui.vo.ItemFicheGeologiqueVo;
import fr.zaldenix.infogeol.vo.FicheGeologiqueVo;

import java.util.Arrays;
import java.util.List;

/**
 * Activité montrant une fiche géologique
 */
public class FicheGeologiqueActivity extends Activity {

    private static final String DEBUG_INFOGEOL = "DEBUG_INFOGEOL";

    /**
     * Tells FicheGeologiqueViewHandler which kind of definition list it is rendering.
     */
    public enum TYPE_DEFINITION {
        TYPE,
        LITHOLOGIE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is only set when an action bar exists.
            setTitle(R.string.title_activity_handset_fiche_geologique);
        }

        setContentView(R.layout.activity_fiche_geologique);

        final Intent intent = getIntent();

        // The extra must be present, because the next line calls toString on it.
        final FicheGeologiqueVo ficheGeologiqueVo = intent.getParcelableExtra(String.valueOf(ExtraName.FICHE_GEOLOGIQUE));

        Log.d(DEBUG_INFOGEOL, ficheGeologiqueVo.toString());

        // Affichage de la fiche
        displayFiche(ficheGeologiqueVo);
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Affiche / cache un item selon la donnée qui le concerne
     *
     * @param viewFiche Vue contenant les informations sur l'item
     * @param titre     Titre de l'item
     * @param content   Contenu de l'item
     */
    private void displayItem(View viewFiche, String titre, String content) {

        // A section missing from the layout is skipped.
        if (viewFiche != null) {

            TextView titreTextView = (TextView) viewFiche.findViewById(R.id.textViewTitre);

            // Title and content both present show the full section. Content without a title (for
            // example titre null, content "x") shows the content only, with title and separator
            // hidden. With no content, title and separator are hidden and the section keeps its
            // layout visibility.
            if (!StringUtils.isBlank(titre) && !StringUtils.isBlank(content)) {
                titreTextView.setText(titre);
                titreTextView.setVisibility(View.VISIBLE);
                ((TextView) viewFiche.findViewById(R.id.textViewContent)).setText(content);
                viewFiche.setVisibility(View.VISIBLE);
            } else {

                /**
                 * On cache les informations qui ne sont pas renseignées
                 */
                titreTextView.setVisibility(View.GONE);
                // Cache également le séparateur
                viewFiche.findViewById(R.id.viewSeparator).setVisibility(View.GONE);
                if (!StringUtils.isBlank(content)) {
                    ((TextView) viewFiche.findViewById(R.id.textViewContent)).setText(content);
                    viewFiche.setVisibility(View.VISIBLE);
                }
            }

        }
    }


    private void displayItem(LinearLayout ficheGeologiqueLayout, String titre, List<ItemAndDefinitionWrapper> items, TYPE_DEFINITION typeDefinition) {
        // Wraps the title and items into an ItemFicheGeologiqueVo so the shared handler renders
        // them the same way on every screen that uses it.
        FicheGeologiqueViewHandler.displayItem(this, ficheGeologiqueLayout, new ItemFicheGeologiqueVo(titre,items),typeDefinition);
    }

    /**
     * Affiche la fiche géologique
     */
    private void displayFiche(FicheGeologiqueVo ficheGeologiqueVo) {


        // A non-empty record fills all five sections; an empty one shows only the geology text,
        // without a title.
        if (!ficheGeologiqueVo.isEmpty()) {

             /* Affiche les différentes informations de la fiche géologique*/
            displayItem(findViewById(R.id.linearLayoutFicheGeologiqueGeologie), getResources().getString(R.string.Geologie), ficheGeologiqueVo.getGeologie());

            // The single type string becomes a one-item list, passed as both first and third
            // constructor arguments with null between, so it fits the list-based display.
            ItemAndDefinitionWrapper typeItemAndDefinition = new ItemAndDefinitionWrapper(ficheGeologiqueVo.getType(), null, ficheGeologiqueVo.getType());

            displayItem((LinearLayout) findViewById(R.id.linearLayoutFicheGeologiqueType), getResources().getString(R.string.Type), Arrays.asList(typeItemAndDefinition), TYPE_DEFINITION.TYPE);
            displayItem((LinearLayout) findViewById(R.id.linearLayoutFicheGeologiqueLithologie), getResources().getString(R.string.Lithologie), ficheGeologiqueVo.getLithologie(), TYPE_DEFINITION.LITHOLOGIE);
            displayItem(findViewById(R.id.linearLayoutFicheGeologiqueAge), getResources().getString(R.string.Age), ficheGeologiqueVo.getAge());
            displayItem(findViewById(R.id.linearLayoutFicheGeologiqueAppelationLocale), getResources().getString(R.string.AppelationLocale), ficheGeologiqueVo.getAppellationLocale());

        } else {
             /* Affiche la géologie si aucune information sur la fiche géologique n'est disponible*/
            displayItem(findViewById(R.id.linearLayoutFicheGeologiqueGeologie), null, ficheGeologiqueVo.getGeologie());

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar Up button closes the screen like Back.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PiwikManager.getInstance().trackScreen(getString(R.string.piwikTitreFicheGeologique));
    }


}
