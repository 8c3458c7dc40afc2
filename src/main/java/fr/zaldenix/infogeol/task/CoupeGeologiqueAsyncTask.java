/*
 * Retrieves the geological cross-sections that cross a box defined by two coordinates. The box is
 * sent as "lonA,latA,lonB,latB" appended to the base URL, and the XML reply is queried with XPath.
 * Each featureMember becomes one CoupeGeologiqueVo holding its polyline and identifying fields.
 * Any caught failure raises erreur, reports to the tracker and returns the sections built before
 * the failure.
 */
package fr.zaldenix.infogeol.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.HttpConnectionFactory;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.CoupeGeologiqueVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.http.client.methods.HttpGet;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class CoupeGeologiqueAsyncTask extends AsyncTask<CoordonneeVo, Void, List<CoupeGeologiqueVo>>{
    private Context context;
    private String url;

    /**
     * Set to true on any caught failure; never reset by this class.
     */
    protected boolean erreur = false;

    public CoupeGeologiqueAsyncTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    protected List<CoupeGeologiqueVo> doInBackground(CoordonneeVo... coordonneeVos) {
        List<CoupeGeologiqueVo> list = new ArrayList<>();
        // Callers must pass at least two coordinates. With fewer, this array access throws before
        // the try block is entered.
        CoordonneeVo a = coordonneeVos[0];
        CoordonneeVo b = coordonneeVos[1];
        try {
            final StringBuilder coord = new StringBuilder();
            coord.append(a.getLongitude()).append(",").append(a.getLatitude())
                    .append(",").append(b.getLongitude()).append(",").append(b.getLatitude());

            Log.d("URL_DEBUG_INFOGEOL", url + coord.toString());

            final Document responseXML = HttpConnectionFactory.newInstance().getXMLResponse(new HttpGet(url + coord.toString()));

            XPath xpath = XPathFactory.newInstance().newXPath();

            // count() yields a Double, which the int loop counter is compared against. A reply
            // with zero features gives an empty list.
            Double nombreCartes = (Double) xpath.compile("count(//*[local-name()='featureMember'])").evaluate(responseXML, XPathConstants.NUMBER);

            // XPath positions are 1-based, so i runs from 1 to the count. The i-th posList,
            // coupe_id, carte_id, carte_nom and fichier in document order are taken to belong to
            // the same section.
            for (int i = 1 ; i <= nombreCartes ; i++) {
                CoupeGeologiqueVo coupe = new CoupeGeologiqueVo();
                String posList = (String) xpath.compile("(//*[local-name()='posList'])[" + i + "]/text()").evaluate(responseXML, XPathConstants.STRING);

                String[] coordo = posList.split(" ");

                // Values are taken in pairs from the space-separated list, so "2.1 48.5 2.3 48.7"
                // gives two coordinates. An odd number of values throws an index exception, which
                // the RuntimeException clause catches.
                for (int j = 0 ; j < coordo.length ; j = j+2) {
                    coupe.addCoordonneeVo(new CoordonneeVo(Double.valueOf(coordo[j]), Double.valueOf(coordo[j+1])));
                }

                XPathExpression idCoupeXpath = xpath.compile("(//*[local-name()='coupe_id'])[" + i + "]/text()");
                XPathExpression idCarteXpath = xpath.compile("(//*[local-name()='carte_id'])[" + i + "]/text()");
                XPathExpression nomCarteXpath = xpath.compile("(//*[local-name()='carte_nom'])[" + i + "]/text()");
                XPathExpression fichierXpath = xpath.compile("(//*[local-name()='fichier'])[" + i + "]/text()");

                coupe.setIdCoupe((String) idCoupeXpath.evaluate(responseXML, XPathConstants.STRING));
                coupe.setIdCarte((String) idCarteXpath.evaluate(responseXML, XPathConstants.STRING));
                coupe.setNomCarte((String) nomCarteXpath.evaluate(responseXML, XPathConstants.STRING));
                coupe.setFichier((String) fichierXpath.evaluate(responseXML, XPathConstants.STRING));

                list.add(coupe);
            }
        } catch(SAXException|RuntimeException|ParserConfigurationException|IOException|XPathExpressionException e) {
            e.printStackTrace();
            erreur = true;
            PiwikManager.getInstance().trackException(context.getString(R.string.ErreurRecuperationCoupeGeologique));
        }
        return list;
    }
}
