/*
 * Searches places by name. The query is URL-encoded as UTF-8 and appended to the base URL, and the
 * geonames array of the JSON reply is mapped to LieuGeographiqueVo objects with name, optional
 * code, region/country label and coordinates. The total count and the deduplicated list are
 * wrapped in a SearchLieuResultVo, which is returned even after a caught failure.
 */
package fr.zaldenix.infogeol.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.HttpConnectionFactory;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.LieuGeographiqueVo;
import fr.zaldenix.infogeol.vo.SearchLieuResultVo;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LieuAsyncTask extends
		AsyncTask<String, Void, SearchLieuResultVo> {

	private String url;
	private Context context;

	/**
	 * Set to true when the request or JSON parsing fails; never reset here.
	 */
	protected boolean erreur = false;

	public LieuAsyncTask(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	protected SearchLieuResultVo doInBackground(String... params) {
		ArrayList<LieuGeographiqueVo> lieux = new ArrayList<>();

		JSONArray jArray;
		String jsonString;
		// Stays 0 if the request or parsing fails before the total is read.
		Integer nbResultat = 0;
		try {
			StringBuilder urlBuild = new StringBuilder(this.url);
			urlBuild.append(URLEncoder.encode(params[0], "UTF-8"));

			jsonString = new String(HttpConnectionFactory.newInstance().getByteResponse(new HttpGet(urlBuild.toString())), Charset.defaultCharset());

            JSONObject jObj = new JSONObject(jsonString);
            jArray = jObj.getJSONArray(NodeJSON.GEONAMES.getName());
            // The total comes from its own field in the reply, not from the list size, so it can
            // differ from the number of places returned, especially after duplicates are dropped.
            nbResultat = (Integer)jObj.get(NodeJSON.TOTALCOUNT.getName());
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				LieuGeographiqueVo l = new LieuGeographiqueVo();
				CoordonneeVo c = new CoordonneeVo();
				l.setNom(jObject.getString(NodeJSON.NAME.getName()));
                if(jObject.has(NodeJSON.ADMIN_CODE4.getName()))
                    l.setCodeInsee(jObject.getString(NodeJSON.ADMIN_CODE4.getName()));
                // When countryName is present the label is "adminName1, countryName", e.g.
                // "Bretagne, France"; otherwise it is adminName1 alone. adminName1 must be
                // present, or a JSONException ends the loop.
                if(jObject.has(NodeJSON.COUNTRY_NAME.getName()))
				    l.setPays(jObject.getString(NodeJSON.ADMIN_NAME_1.getName()) + ", " + jObject.getString(NodeJSON.COUNTRY_NAME.getName()));
                else
                    l.setPays(jObject.getString(NodeJSON.ADMIN_NAME_1.getName()));
				c.setLatitude(jObject.getDouble(NodeJSON.LAT.getName()));
				c.setLongitude(jObject.getDouble(NodeJSON.LNG.getName()));
				l.setCoordonnees(c);
				// Duplicates are detected with LieuGeographiqueVo.equals, and the first occurrence
				// keeps its position.
				if (!lieux.contains(l)) {
					lieux.add(l);
				}
			}
		} catch (IOException | JSONException e) {
			Log.e("DEBUG_INFOGEOL", "" + e.getMessage());
			erreur = true;
            PiwikManager.getInstance().trackException(context.getString(R.string.ErreurRecuperationLieuGeographique));
		}
		return new SearchLieuResultVo(nbResultat, lieux);
	}

    /**
     * Returns the base URL exactly as given to the constructor, without the query appended.
     */
    protected String getUrl() {
        return url;
    }

    private enum NodeJSON {
		GEONAMES("geonames"),
		COUNTRY_NAME("countryName"),
		NAME("toponymName"),
		ADMIN_NAME_1("adminName1"),
		LAT("lat"),
		LNG("lng"),
        TOTALCOUNT("totalResultsCount"),
        ADMIN_CODE4("adminCode4");

		private String name;

		private NodeJSON(String name){
			this.name = name;
		}

		public String getName(){
			return this.name;
		}

	}

}
