/*
 * Looks up a commune name for a coordinate off the UI thread. doInBackground appends the first
 * coordinate to the base address, fetches the XML reply through HttpConnectionFactory and stores
 * the text of the first name node in a ProximiteVo. Failures are logged, flagged in erreur and
 * reported to PiwikManager, and the value object is returned in every case.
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

public class ProximiteCityAsyncTask extends AsyncTask<CoordonneeVo, Integer, ProximiteVo> {
	
	protected boolean erreur = false;
	private String adressCity;
	private Context context;
	
	public ProximiteCityAsyncTask(String adressCity, Context context){
		super();
		this.adressCity = adressCity;
		this.context = context;
	}

	protected ProximiteVo doInBackground(CoordonneeVo... coordonneeVo)  {
		//DEBUT PROXIMITE COMMUNE
		ProximiteVo proximiteVo=new ProximiteVo();
		// With no coordinate the task returns an empty ProximiteVo and leaves erreur false;
		// coordinates after the first are ignored.
		if(coordonneeVo.length>0) {
			CoordonneeVo coordonnee = coordonneeVo[0];
			try {
		    	XPathFactory xPathFactory = XPathFactory.newInstance();
			    XPath xPath = xPathFactory.newXPath();
			    String xPathExpressionStrCity = "//name[position()=1]/text()";
			    XPathExpression xPathExprCity = xPath.compile(xPathExpressionStrCity);
			    // The query is appended with no separator, so adressCity must already end where
			    // parameters begin; a latitude printed as 45.5 and a longitude of 2.3 add
			    // lat=45.5&lng=2.3.
			    String myRequete= this.adressCity + "lat="+ coordonnee.getLatitude() +"&lng="+ coordonnee.getLongitude();
			    Log.d("DEBUG_INFOGEOL_URL", "PROXIMITE,VILLE " + myRequete);
			    HttpGet request = new HttpGet(myRequete);
			    HttpConnectionFactory  httpConnectionFactory =  HttpConnectionFactory.newInstance();
				Document doc = httpConnectionFactory.getXMLResponse(request);
				// Evaluated as STRING, the XPath yields the text of the first matching node in
				// document order, or an empty string when none matches.
				proximiteVo.setCommune((String)xPathExprCity.evaluate(doc, XPathConstants.STRING)); 
				}
			catch(Exception ex){
				Log.e("DEBUG_INFOGEOL","" + ex.getMessage());
				erreur=true;
				PiwikManager.getInstance().trackException(context.getString(R.string.ErreurRecuperationVille));

			}  
		}//FIN PROXIMITE COMMUNE
        return proximiteVo;
	}	

}
