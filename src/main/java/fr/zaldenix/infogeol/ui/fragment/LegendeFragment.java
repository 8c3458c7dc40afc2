package fr.zaldenix.infogeol.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLngBounds;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.CoordonneeManager;
import fr.zaldenix.infogeol.core.ExtraName;
import fr.zaldenix.infogeol.task.LegendeAsyncTask;
import fr.zaldenix.infogeol.ui.LieuChangedListener;
import fr.zaldenix.infogeol.ui.adapter.LegendAdapter;
import fr.zaldenix.infogeol.ui.view.GoogleMapBRGMHandler;
import fr.zaldenix.infogeol.ui.view.common.UiFactory;
import fr.zaldenix.infogeol.ui.view.tablet.MainActivityTablet;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.LegendeVo;
import fr.zaldenix.infogeol.vo.LieuGeographiqueVo;
import fr.zaldenix.infogeol.vo.MultipleLegendeVo;

/**
 * Fragment qui affiche la légende géologique (statique ou dynamique) du lieu affiché à l'écran
 *
 */
public class LegendeFragment extends Fragment implements LieuChangedListener{
	private WebView webView;
	
	private Boolean isLegendeProcessing;
	private boolean isLegendeDownloading;   //true si le telechargement d'une legende est en cours
	
	private ListView listViewLegende;
	private static MultipleLegendeVo invalidLegend = new MultipleLegendeVo();
	private static MultipleLegendeVo errorLegend ; 
	private CoordonneeVo positionToDisplay;
    private View view;
	
   static{
	   // creation d'une legende invalide
	    LegendeVo legende = new LegendeVo();
		legende.setNumero("-1");
		invalidLegend.addLegendeVo(legende);
		
		// creation d'une legende en cas d'erreur du service de mapping 
		errorLegend = new MultipleLegendeVo();
		LegendeVo legendeError=new LegendeVo();
		legendeError.setNumero("-2");
		errorLegend.addLegendeVo(legendeError);
		
	}

	/**
	 * Appelé si le zoom a changé afin de déterminer s'il faut afficher une légende statique ou dynamique
	 * @param zoom
	 */
	public void invalidateLegend(final float zoom){
		if(isLegendeProcessing == null || !isLegendeProcessing){
			if(webView==null){
				webView = (WebView) view.findViewById(R.id.webViewLegendeStatique);
			}
			if(zoom >= 12.0F){
				//si la webView est visible, cela signifie que l'on passe de la legende statique à la legende dynamique
				if(webView.isShown()){
					((MainActivityTablet)getActivity()).reloadLegend(null);
				} else{
					if(!isLegendeDownloading){
					//vider la liste des légendes
					((LegendAdapter)listViewLegende.getAdapter()).setLegende(invalidLegend);
				    ((LegendAdapter)listViewLegende.getAdapter()).notifyDataSetInvalidated();
					((LegendAdapter)listViewLegende.getAdapter()).notifyDataSetChanged();
					}
				}
				
			}else{
				//passage à la legende statique. Il faut afficher la webview
				if(view!=null && !webView.isShown()){
					showLegendeStatique(view);
				}
			}
			isLegendeProcessing=false;
		}
	}
	
	/**
	 * Initialise la listView
	 */
	private void init(){
		View rootView=getView();
		if(rootView!=null){
		listViewLegende=(ListView) rootView.findViewById(R.id.listViewLegende);
		listViewLegende.setAdapter(new LegendAdapter(getActivity()));
		listViewLegende.setClickable(false);
		}
	}
	
	public LegendeFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Affiche l'image correspondant à la légende statique (à afficher si le zoom de la carte n'autorise pas la récupération d'une légende dynamique)
	 * @param view
	 */
	private void showLegendeStatique(View view) {
		if(webView==null){
			webView= (WebView) view.findViewById(R.id.webViewLegendeStatique);
		}
		String data = "<html><head></head>";
        data += "<body><img src=\"geologie_legende.jpg\"/>";
        data += "</body></html>";
		webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
		webView.setVisibility(WebView.VISIBLE);
		view.findViewById(R.id.listViewLegende).setVisibility(View.GONE);
        View circle = view.findViewById(R.id.legende_circle);
		if(circle!=null){
			circle.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		init();
		
		Bundle args = getArguments();
		CoordonneeVo centre = args.getParcelable(String.valueOf(ExtraName.COORDONNEES_GEOGRAPHIQUES));
		float zoom = args.getFloat(String.valueOf(ExtraName.CURRENT_ZOOM));
		
		view=inflater.inflate(R.layout.fragment_legende_menugauche, container, false);
		listViewLegende =(ListView) view.findViewById(R.id.listViewLegende);
		listViewLegende.setAdapter(new LegendAdapter(getActivity()));
		
		//afficher la legende statique ou dynamique
		if(zoom < 12.0F){
			showLegendeStatique(view);
		}else{
			GoogleMapBRGMHandler handler = UiFactory.getGoogleMapBRGMHandlerInstance();
			if(handler != null){
				LatLngBounds bounds = handler.getBounds();
				if(bounds != null){
					handlePositionChanged(bounds);
				}
			}
		}
		return view;
	}

	@Override
	public void onLieuChanged(LieuGeographiqueVo lieuGeographique, Class source) {
		//récupération de la légende pour l'emprise courante de la carte
		GoogleMapBRGMHandler handler = UiFactory.getGoogleMapBRGMHandlerInstance();
		if(handler != null){
			LatLngBounds bounds = handler.getBounds();
			handlePositionChanged(bounds);
		}
		
	}
	
	/**
	 * Lance le téléchargement de la légende pour l'emprise donnée
	 * @param bounds
	 */
	private void handlePositionChanged(LatLngBounds bounds){
		if(bounds!=null){
			LegendDownLoaderMain downloader = new LegendDownLoaderMain();
			String boxString = CoordonneeManager.getLambert93BBOXStringFromLatLng(bounds);
			downloader.execute(boxString); 
		}
	}
	
	
	/**
	 * Tache asynchrone permettant de récupérer les données en tache de fond et de mettre à jour le listView lors de la fin
	 */
	private class LegendDownLoaderMain extends LegendeAsyncTask{
		
		public LegendDownLoaderMain(){
			super(getResources().getString(R.string.URL_GET_LEGENDE_DYN),getActivity());
		}

		@Override
		protected void onPreExecute() {
			isLegendeDownloading=true;
		}

		@Override
		protected void onPostExecute(MultipleLegendeVo result) {
			if(!erreur){
				((LegendAdapter)listViewLegende.getAdapter()).setLegende(result);
				((LegendAdapter)listViewLegende.getAdapter()).notifyDataSetInvalidated();
				((LegendAdapter)listViewLegende.getAdapter()).notifyDataSetChanged();
				isLegendeDownloading=false;
			}else{
				//legende non disponible : 
				((LegendAdapter)listViewLegende.getAdapter()).setLegende(errorLegend);
				((LegendAdapter)listViewLegende.getAdapter()).notifyDataSetInvalidated();
				((LegendAdapter)listViewLegende.getAdapter()).notifyDataSetChanged();
				isLegendeDownloading=false;
			}
		}
	}

}
