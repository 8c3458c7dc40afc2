package fr.zaldenix.infogeol.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.vo.LieuGeographiqueVo;
import fr.zaldenix.infogeol.vo.SearchLieuResultVo;

/**
 * ADAPTATEUR POUR LA LISTE DES LIEUX
 */
public class ListLieuAdapter  extends BaseAdapter {

	/**
	 * Valeur par défaut lorsqu'aucun lieu n'est saisie.
	 */
	public static final long NO_RESULT_ID = -1;
	/**
	 * Gestionnaire de vues.
	 */
	private LayoutInflater inflater;
	/**
	 * La liste des lieux.
	 */
	private SearchLieuResultVo resultVo;
	/**
	 * Accesseur sur {@link #resultVo}.
	 */
	public SearchLieuResultVo getResultVo() {
		return resultVo;
	}

	/**
	 * Modifie {@link #resultVo}.
	 * @param resultVo
	 * 				La nouvelle valeur de {@link #resultVo}.
	 */
	public void setResultVo(SearchLieuResultVo resultVo) {
		this.resultVo = resultVo;
	}

	/**
	 * CONSTRUCTEUR.
	 * @param inflater Gestionnaire de vues.
	 * @param resultVo La liste des lieux.
	 */
	public ListLieuAdapter(LayoutInflater inflater, SearchLieuResultVo resultVo) {
		super();
		this.inflater = inflater;
		this.resultVo = resultVo;
	}

	@Override
	public int getCount() {
		return aucunResultat() ? 1 : resultVo.getGeoname().size();
	}

	@Override
	public LieuGeographiqueVo getItem(int position) {
		return resultVo.getGeoname().get(position);
	}

	@Override
	public long getItemId(int position) {
		return aucunResultat() ? NO_RESULT_ID : 0;
	}

	/**
	 * Pas de resultat pour la requete courante : aucune requete, pas de liste ou un total nul.
	 */
	private boolean aucunResultat() {
		return resultVo == null || resultVo.getGeoname() == null || resultVo.getTotalResultsCount().intValue() == 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Creation de la vue 
		LinearLayout layout  = null;
		// Recuperation des objets graphiques
		if(convertView != null) {
			layout = (LinearLayout) convertView;
		} else {
			layout = (LinearLayout) inflater.inflate(R.layout.item_lieu, null);
		}
		TextView nom = (TextView)layout.findViewById(R.id.textViewNomLieu);
		TextView pays = (TextView)layout.findViewById(R.id.textViewRegionPays);
		// Recuperation des donnees
		if(position==0 && aucunResultat()) {
			// Pas de resultat pour la requete courante
			nom.setText(layout.getResources().getString(R.string.aucun_resultat_lieu_titre));
			pays.setText(layout.getResources().getString(R.string.aucun_resultat_lieu_sous_titre));
		} else {
			// Des resultats
			LieuGeographiqueVo lieu = getItem(position);
			nom.setText(lieu.getNom());
			pays.setText(lieu.getPays());
		}
		
		return layout;
	}
}
