/*
 * Lists the borehole points inside a box given as a two-element coordinate array. The corners are
 * sent as "lon0,lat0,lon1,lat1" after the base URL, and the XML reply is walked with DOM calls.
 * Each gml:featureMember contributes one PointBSSVo, built from the text of the children of its
 * first BSS_TOTAL_AVEC_LABEL element. A caught failure raises erreur, reports to the tracker and
 * returns the points read so far.
 */
package fr.zaldenix.infogeol.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.HttpConnectionFactory;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.PointBSSVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.methods.HttpGet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The parameter is an array of arrays, and only the first two coordinates of the first array are
 * used.
 */
public class PointBSSAsyncTask extends AsyncTask<CoordonneeVo[], Void, List<PointBSSVo>>{
    private String url;
    private Context context;

    /**
     * Set to true on a caught I/O or XML failure; never reset here.
     */
    protected boolean erreur = false;

    public PointBSSAsyncTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    protected List<PointBSSVo> doInBackground(CoordonneeVo[]... coordonneeVos) {
        List<PointBSSVo> list = new ArrayList<>();

        try {
            final StringBuilder coord = new StringBuilder();
            coord.append(coordonneeVos[0][0].getLongitude()).append(",").append(coordonneeVos[0][0].getLatitude())
                    .append(",").append(coordonneeVos[0][1].getLongitude()).append(",").append(coordonneeVos[0][1].getLatitude());

            Log.d("URL_DEBUG_INFOGEOL", url + coord.toString());

            final Document responseXML = HttpConnectionFactory.newInstance().getXMLResponse(new HttpGet(url + coord.toString()));

            // The document's first child node is cast to Element and used as the root. Tags below
            // are matched by their prefixed names as they appear in the reply.
            Element root = (Element) responseXML.getChildNodes().item(0);

            //On récupère les balises <gml:featureMember> (il donne un point)
            NodeList featuresTab = root.getElementsByTagName("gml:featureMember");

            //Pour chaque gml:featureMember, on crée un objet VO ajouté à la liste
            for(int i = 0 ; i<featuresTab.getLength() ; i++) {
                Element featureMember = (Element) featuresTab.item(i);
                Element bssElement = (Element) featureMember.getElementsByTagName("ms:BSS_TOTAL_AVEC_LABEL").item(0); // On choisit uniquement le premier

                // Each of these child elements must be present, since item(0) on an empty list is
                // dereferenced directly.
                String latitude = bssElement.getElementsByTagName("ms:latitude").item(0).getTextContent();
                String longitude = bssElement.getElementsByTagName("ms:longitude").item(0).getTextContent();
                String commune = bssElement.getElementsByTagName("ms:nom_commune").item(0).getTextContent();
                String nature = bssElement.getElementsByTagName("ms:nature").item(0).getTextContent();
                String gis = bssElement.getElementsByTagName("ms:gis").item(0).getTextContent();
                String lien = bssElement.getElementsByTagName("ms:lien").item(0).getTextContent();
                String utilisation = bssElement.getElementsByTagName("ms:utilisation").item(0).getTextContent();
                String reference = bssElement.getElementsByTagName("ms:reference").item(0).getTextContent();
                String profondeur = bssElement.getElementsByTagName("ms:prof_atteinte").item(0).getTextContent();

                PointBSSVo point = new PointBSSVo();
                point.setReference(reference);
                point.setProfondeur(profondeur);
                point.setNature(nature);
                point.setNomCommune(commune);
                // The latitude and longitude strings are parsed as doubles and passed to the
                // constructor in that order.
                point.setCoordonneeVo(new CoordonneeVo(Double.parseDouble(latitude), Double.parseDouble(longitude)));
                point.setId(gis);
                point.setUrlFiche(lien.substring(lien.indexOf("https://"), lien.indexOf("\"\" ;")));
                point.setUtilisation(utilisation);

                list.add(point);
            }
        } catch(IOException | SAXException | ParserConfigurationException e) {
            Log.e("DEBUG_INFOGEOL", "" + e.getMessage());
            erreur = true;
            PiwikManager.getInstance().trackException(context.getString(R.string.ErreurRecuperationPointBSS));
        }
        return list;
    }
}
