/*
 * Fetches a street name for a coordinate in the background and stores it with setVoie, in the same
 * way the city task stores a commune. The coordinate is appended to the base address, and the XML
 * reply comes from HttpConnectionFactory. A failure is logged, flagged in erreur and reported to
 * PiwikManager before the ProximiteVo is returned.
 */
package fr.zaldenix.infogeol.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.HttpConnectionFactory;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.ProximiteVo;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.http.client.methods.HttpGet;
import org.w3c.dom.Document;

public class ProximiteStreetAsyncTask extends AsyncTask<CoordonneeVo, Integer, ProximiteVo> {
	
	protected boolean erreur = false;
	private String adresse;
	private Context context;
	
	public ProximiteStreetAsyncTask(String adresse, Context context){
		this.adresse = adresse;
		this.context = context;
	}

	protected ProximiteVo doInBackground(CoordonneeVo... coordonneeVo)  {

		ProximiteVo proximiteVo=new ProximiteVo();
		if(coordonneeVo.length>0) {
			CoordonneeVo coordonnee = coordonneeVo[0];
			try {

				// adresse must end where query parameters begin, because lat= is concatenated to
				// it directly.
				String myRequete = this.adresse +"lat="+ coordonnee.getLatitude() +"&lng="+ coordonnee.getLongitude();
				Log.d("DEBUG_INFOGEOL_URL", "PROXIMITE,RUE " + myRequete);
				HttpGet request = new HttpGet(myRequete);
				HttpConnectionFactory  httpConnectionFactory =  HttpConnectionFactory.newInstance();
				Document doc = httpConnectionFactory.getXMLResponse(request);
				XPathFactory xPathFactory = XPathFactory.newInstance();
				XPath xPath = xPathFactory.newXPath();
				String xPathExpressionStr = "//name[position()=1]/text()";
				XPathExpression xPathExpr = xPath.compile(xPathExpressionStr);
				// When the reply has no name element this is an empty string, so a missing street
				// is stored rather than treated as an error.
				String rue = (String)xPathExpr.evaluate(doc, XPathConstants.STRING);
			    proximiteVo.setVoie(rue);			    
			}
			catch(Exception ex){
				Log.e("DEBUG_INFOGEOL","" + ex.getMessage());
				erreur=true;
				PiwikManager.getInstance().trackException(context.getString(R.string.ErreurRecuperationRue));

			}  
		}
        return proximiteVo;
	}
}
