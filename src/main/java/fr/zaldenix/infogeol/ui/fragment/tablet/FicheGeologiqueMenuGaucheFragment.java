/*
 * Builds the tablet's left-panel view of a geological record. onCreateView reads the record from
 * the FICHE_GEOLOGIQUE argument, inflates the layout and fills one section per field through two
 * displayItem overloads. Plain text fields go to the String overload, which sets the title and
 * content and then makes the section visible. List fields go to the list overload, which hands
 * rendering to FicheGeologiqueViewHandler. An empty record shows only its geology text, with no
 * title.
 */
package fr.zaldenix.infogeol.ui.fragment.tablet;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.ExtraName;
import fr.zaldenix.infogeol.ui.view.common.FicheGeologiqueViewHandler;
import fr.zaldenix.infogeol.ui.view.handset.FicheGeologiqueActivity;
import fr.zaldenix.infogeol.ui.view.tablet.MainActivityTablet;
import fr.zaldenix.infogeol.ui.vo.ItemAndDefinitionWrapper;
import fr.zaldenix.infogeol.ui.vo.ItemFicheGeologiqueVo;
import fr.zaldenix.infogeol.vo.FicheGeologiqueVo;

import java.util.Arrays;
import java.util.List;

public class FicheGeologiqueMenuGaucheFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        FicheGeologiqueVo ficheGeol = args.getParcelable(String.valueOf(ExtraName.FICHE_GEOLOGIQUE));
        View viewRoot = inflater.inflate(R.layout.fragment_fiche_geologique_menugauche, container, false);

        if(!ficheGeol.isEmpty()){

            View viewItem= viewRoot.findViewById(R.id.linearLayoutFicheGeologiqueGeologie);
            displayItem(viewItem,getResources().getString(R.string.Geologie),ficheGeol.getGeologie());

            // The single type value is wrapped in a one-element list, so it goes through the same
            // list rendering as lithology.
            ItemAndDefinitionWrapper itemType= new ItemAndDefinitionWrapper(ficheGeol.getType(),null,ficheGeol.getType());
            LinearLayout linearLayout=(LinearLayout) viewRoot.findViewById(R.id.linearLayoutFicheGeologiqueType);
            displayItem(linearLayout,getResources().getString(R.string.Type),Arrays.asList(itemType),FicheGeologiqueActivity.TYPE_DEFINITION.TYPE);

            linearLayout=(LinearLayout) viewRoot.findViewById(R.id.linearLayoutFicheGeologiqueLithologie);
            displayItem(linearLayout,getResources().getString(R.string.Lithologie),ficheGeol.getLithologie(),FicheGeologiqueActivity.TYPE_DEFINITION.LITHOLOGIE);

            //vue age
            viewItem= viewRoot.findViewById(R.id.linearLayoutFicheGeologiqueAge);
            displayItem(viewItem,getResources().getString(R.string.Age),ficheGeol.getAge());

            viewItem= viewRoot.findViewById(R.id.linearLayoutFicheGeologiqueAppelationLocale);
            displayItem(viewItem,getResources().getString(R.string.AppelationLocale),ficheGeol.getAppellationLocale());

        }else{
            //affichage du texte de la fiche geol par defaut :
            View viewItem= viewRoot.findViewById(R.id.linearLayoutFicheGeologiqueGeologie);
            // A null title makes displayItem hide both the title and the separator, leaving only
            // the default geology text.
            displayItem(viewItem,null,ficheGeol.getGeologie());
        }
        return viewRoot;
    }

    /**
     * Does nothing when content or the section view is null, so that section keeps whatever
     * visibility the layout gave it.
     */
    private void displayItem(View  viewItem, String titreItem, final String content){
        if(content!=null){
            if(viewItem!=null){
                TextView textViewTitre= (TextView) viewItem.findViewById(R.id.textViewTitre);
                if(titreItem==null){
                    textViewTitre.setVisibility(View.GONE);
                    viewItem.findViewById(R.id.viewSeparator).setVisibility(View.GONE);
                }else{
                    textViewTitre.setText(titreItem);
                    textViewTitre.setVisibility(View.VISIBLE);
                }
                ((TextView)viewItem.findViewById(R.id.textViewContent)).setText(content);
                viewItem.setVisibility(View.VISIBLE);
                // The age section is found by comparing the title with the literal "Age". It gains
                // the time-scale button only if the Age string resource resolves to exactly that
                // text.
                if(titreItem != null && titreItem.equals("Age")){
                    View imageButton = viewItem.findViewById(R.id.imageButtonShowEchelle);
                    if(imageButton != null){
                        imageButton.setVisibility(View.VISIBLE);
                        viewItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The cast makes this click work only when the fragment is hosted
                                // by a MainActivityTablet.
                                MainActivityTablet activity = (MainActivityTablet)getActivity();
                                activity.displayEchelleTemps(content);
                            }
                        });
                    }
                }
            }
        }
    }

    private void displayItem(LinearLayout layout, String content, List<ItemAndDefinitionWrapper> liste, FicheGeologiqueActivity.TYPE_DEFINITION type) {
        String titreItem=content;
        // An empty list passes a null title instead of the section label, so the handler gets no
        // heading for that section.
        if (liste.size() == 0) {
            titreItem = null;
        }
        ItemFicheGeologiqueVo itemFiche = new ItemFicheGeologiqueVo(titreItem, liste);
        FicheGeologiqueViewHandler.displayItem(getActivity(), layout, itemFiche, type);
    }
}
