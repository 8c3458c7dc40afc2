/*
 * Feeds a list with one row per legend of a MultipleLegendeVo, filling each row from the legend's
 * getCarte and getNumero values and its items. Rows are cached by position in storedViews.
 * setLegende clears that cache before notifying the list, so rows built for a previous legend are
 * not shown again. Each item row starts an ImageAsyncTaskLegendAdapter that loads a Bitmap from
 * the item's getUrlMotif and sets it on the row's ImageView when done. Tapping a row's title opens
 * the legend's notice URL.
 */
package fr.zaldenix.infogeol.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.task.ImageAsyncTask;
import fr.zaldenix.infogeol.vo.ItemLegendVo;
import fr.zaldenix.infogeol.vo.LegendeVo;
import fr.zaldenix.infogeol.vo.MultipleLegendeVo;

import java.util.HashMap;
import java.util.Map;

/**
 * Adaptateur pour gérer les légendes.
 * @see BaseAdapter
 */
public class LegendAdapter extends BaseAdapter {

	/**
	 * Longueur fixe de la représentation de la couleur d'une maille.
	 */
	public static final int COLOR_LENGTH = 6;
	
	/**
	 * Gestionnaire de vues.
	 */
	private LayoutInflater inflater;
	/**
	 * La vue parent.
	 */
	private Activity activity;
	/**
	 * Les vues réservés.
	 */
	private Map<Integer, View> storedViews;
	/**
	 * List des légendes à afficher.
	 */
	private MultipleLegendeVo legende;

	/**
	 * @return {@link #legende}.
	 */
	public MultipleLegendeVo getLegende() {
		return legende;
	}

	/**
	 * Permet de modifier {@link #legende}.
	 * 
	 * @param legende
	 *            La nouvelle valeur de {@link #legende}.
	 */
	public void setLegende(MultipleLegendeVo legende) {
		this.legende = legende;
		// Cached rows belong to the old legend; without clearing, getView would return them for
		// the same positions.
		this.storedViews.clear();
		notifyDataSetChanged();
	}

	/**
	 * CONSTRUCTEUR.
	 */
	public LegendAdapter(Activity activity) {
		super();
		this.inflater = activity.getLayoutInflater();
		this.activity = activity;
		this.legende = new MultipleLegendeVo();
		this.storedViews = new HashMap<Integer, View>();
	}

	/**
	 * Méthode par défaut
	 * 
	 * @see BaseAdapter#getCount()
	 */
	public int getCount() {
		return this.legende.getLegendeVoList().size();
	}

	/**
	 * Méthode par défaut
	 * 
	 * @see BaseAdapter#getItem(int)
	 */
	public Object getItem(int position) {
		return this.legende.getLegendeVoList().get(position);
	}

	/**
	 * Méthode par défaut
	 * 
	 * @see BaseAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	/**
	 * @param position
	 * @return <code>true</code> si l'objet lié à la position est activé,<code>false</code> sinon.
	 * @see BaseAdapter#isEnabled(int) 
	 */
	public boolean isEnabled(int position) {
		// All rows refuse list-level clicks and selection; the title listener set in getView still
		// reacts.
		return false;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final LegendeVo legendeVo = (LegendeVo)this.getItem(position);
		// The activity's loading spinner is hidden as soon as any row is drawn.
		ProgressBar circle = (ProgressBar)activity.findViewById(R.id.legende_circle);
		if(circle!=null){
			circle.setVisibility(View.INVISIBLE);
		}
		
		// Number -1 selects the indisponible layout and -2 the erreur layout; these rows are
		// inflated afresh on each call and never cached.
		if (legendeVo!=null && legendeVo.getNumero().equals("-1")){
			convertView = inflater.inflate(
					R.layout.item_legend_indisponible, parent, false);
		}	
		else if (legendeVo!=null && legendeVo.getNumero().equals("-2")){
			convertView = inflater.inflate(
					R.layout.item_legend_erreur, parent, false);
		}
		else{
			// A cached row is returned as is and convertView is ignored, so items are inflated and
			// images fetched only once per position until setLegende clears the cache.
			if(storedViews.get(position) != null){
				convertView = storedViews.get(position);
			}else{
				convertView = inflater.inflate(
						R.layout.item_legende, parent, false);
				// The listener captures this row's legendeVo, so a click tracks that legend's
				// notice URL and then opens it with an ACTION_VIEW intent.
				convertView.findViewById(R.id.linearLayoutTitleLegende).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent notice = new Intent(Intent.ACTION_VIEW);
							notice.setData(Uri.parse(legendeVo.getNoticeUrl()));
							PiwikManager.getInstance().trackUrl(legendeVo.getNoticeUrl());
							activity.startActivity(notice);
							
						}
					});
				TextView titre = (TextView) convertView.findViewById(R.id.titreLegende);
				TextView sousTitre = (TextView) convertView.findViewById(R.id.numeroLegende);
				
				titre.setText(legendeVo.getCarte());
				sousTitre.setText(legendeVo.getNumero());
				
				LinearLayout linearLayoutMailles = (LinearLayout) convertView.findViewById(R.id.itemsLegendeContainer);
				linearLayoutMailles.removeAllViewsInLayout();
				for (ItemLegendVo item : legendeVo.getItems()){
					View layoutMaille = inflater.inflate(R.layout.item_legend_item, null,Boolean.FALSE);
					TextView descriptionMaille = (TextView) layoutMaille.findViewById(R.id.textViewLegendeDescription);
					descriptionMaille.setText(item.getDescription());
					ImageView color = (ImageView) layoutMaille.findViewById(R.id.imageViewLegendeColor);
					// Each item gets its own task bound to its colour ImageView; the row is added
					// at once and its image is filled in later.
					ImageAsyncTaskLegendAdapter imgTask = new ImageAsyncTaskLegendAdapter(color);
					imgTask.execute(item.getUrlMotif());
					linearLayoutMailles.addView(layoutMaille);
				}
				storedViews.put(position, convertView);
			}		
		}
		return convertView;
	}
	
	/**
	 * Tache asynchrone pour l'ImageView.
	 *
	 */
	private class ImageAsyncTaskLegendAdapter extends ImageAsyncTask{
		
		/**
		 * ImageView associée à la tache asynchrone.
		 */
		private View imageViewColor;
		
		/**
		 * CONSTRUCTEUR.
		 * @param imageViewColor
		 * 				ImageView associée à la tache asynchrone.
		 */
		public ImageAsyncTaskLegendAdapter(View imageViewColor){
			super(activity);
			this.imageViewColor = imageViewColor;
		}
		
		/**
		 * Runs on the UI thread once loading finishes, which is why the bitmap can be set on the
		 * view here.
		 */
		@Override
		public void onPostExecute(Bitmap image) {
			if(imageViewColor != null){
				((ImageView) imageViewColor).setImageBitmap(image);
			}
		}
	}
}
