/*
 * Builds a geological record for a single point. The point is sent as a degenerate box, the same
 * longitude,latitude twice, to a first XML service, and legend, type, local name, age and
 * lithology are read from it with XPath. When the legend is blank, a second service is queried for
 * a description instead. Fields that are blank in the reply are left unset, and any caught failure
 * raises erreur, reports to the tracker and returns the record filled so far.
 */
package fr.zaldenix.infogeol.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.common.base.Preconditions;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.HttpConnectionFactory;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.core.StringUtils;
import fr.zaldenix.infogeol.ui.vo.ItemAndDefinitionWrapper;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.FicheGeologiqueVo;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.http.client.methods.HttpGet;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class FicheGeologiqueAsyncTask extends AsyncTask<CoordonneeVo, Void, FicheGeologiqueVo> {
    private String url;
    private String urlScanGeol;
    private Context context;

    /**
     * True after a caught failure. A null coordinate leaves it false and simply yields an empty
     * record.
     */
    protected boolean erreur = false;

    public FicheGeologiqueAsyncTask(String url, String urlScanGeol, Context context) {
        this.url = url;
        this.urlScanGeol = urlScanGeol;
        this.context = context;
    }

    @Override
    protected FicheGeologiqueVo doInBackground(CoordonneeVo... coordonneeVo) {
        final CoordonneeVo coord = coordonneeVo[0];
        FicheGeologiqueVo resultat = new FicheGeologiqueVo();
        if(coord != null) {
            final StringBuilder coordURL = new StringBuilder();
            // Repeating the point makes both corners of the box equal, e.g. 2.35,48.85,2.35,48.85.
            coordURL.append(coord.getLongitude()).append(",").append(coord.getLatitude())
                    .append(",").append(coord.getLongitude()).append(",").append(coord.getLatitude());

            Log.d("DEBUG_INFOGEOL_URL", url + coordURL.toString());

            try {
                final Document responseXML = HttpConnectionFactory.newInstance().getXMLResponse(new HttpGet(url + coordURL.toString()));
                XPathFactory xPathfactory = XPathFactory.newInstance();
                XPath xpath = xPathfactory.newXPath();

                // Each expression keeps only the first matching element, so any further features
                // in the reply are ignored.
                XPathExpression legendeXpath = xpath.compile("//desc_leg[position()=1]/text()");
                XPathExpression typeXpath = xpath.compile("//type_geol[position()=1]/text()");
                XPathExpression appLocaleXpath = xpath.compile("//ap_locale[position()=1]/text()");
                XPathExpression lithoXpath = xpath.compile("//all_litho[position()=1]/text()");

                XPathExpression ageXpath = xpath.compile("//age_deb[position()=1]/text()");

                String geol = (String) legendeXpath.evaluate(responseXML, XPathConstants.STRING);
                String type = (String) typeXpath.evaluate(responseXML, XPathConstants.STRING);
                String locale = (String) appLocaleXpath.evaluate(responseXML, XPathConstants.STRING);
                String age = (String) ageXpath.evaluate(responseXML, XPathConstants.STRING);

                if (!StringUtils.isBlank(geol)) {
                    resultat.setGeologie(geol);
                } else {
                    // The second request is made only on this branch, when the first service has
                    // no legend, and it reuses the same box suffix.
                    final Document responseXMLScanGeol = HttpConnectionFactory.newInstance().getXMLResponse(new HttpGet(this.urlScanGeol + coordURL.toString()));
                    Log.d("DEBUG_INFOGEOL_URL", urlScanGeol + coordURL.toString());

                    XPathExpression legendeXpathScanGeol = xpath.compile("//description/text()");
                    String geolScanGeol = (String) legendeXpathScanGeol.evaluate(responseXMLScanGeol, XPathConstants.STRING);
                    if (StringUtils.isNotBlank(geolScanGeol)) {
                        resultat.setGeologie(geolScanGeol);
                    } else {
                        // Fallback text used when neither service returns a description.
                        resultat.setGeologie("Aucune information pour ce lieu");
                    }
                }

                if (!StringUtils.isBlank(type)) {
                    resultat.setType(type);
                }
                if (!StringUtils.isBlank(locale)) {
                    resultat.setAppellationLocale(locale);
                }

                if (!StringUtils.isBlank(age)) {
                    // The age has the form "start$detail". For example, "Jurassique$Lias" becomes
                    // "Jurassique (Lias)", and a value with no usable second part gives just the
                    // trimmed first part.
                    String[] ages = age.split("\\$");
                    if (ages.length > 0 && !StringUtils.isBlank(ages[0])) {
                        StringBuilder agesBuilder = new StringBuilder();
                        agesBuilder.append(ages[0].trim());
                        if (ages.length > 1 && !StringUtils.isBlank(ages[1])) {
                            agesBuilder.append(" (");
                            agesBuilder.append(ages[1].trim());
                            agesBuilder.append(")");
                        }
                        resultat.setAge(agesBuilder.toString());
                    }
                }

                // Lithology is evaluated after the other fields are set, so a malformed lithology
                // still leaves those fields on the returned record.
                String litho = (String) lithoXpath.evaluate(responseXML, XPathConstants.STRING);
                if (!StringUtils.isBlank(litho)) {
                    // Entries are separated by "|", and each must split on "$" into exactly three
                    // parts with non-empty second and third parts. Because split drops trailing
                    // empty strings, "a$b$" yields only two parts and fails the check. A failed
                    // check throws IllegalStateException, which is caught below, and the items
                    // added before it are kept.
                    final String[] lignes = litho.split("\\|");
                    Preconditions.checkState(lignes.length >= 0);
                    for (String ligne : lignes) {
                        final String[] categories = ligne.split("\\$");
                        Preconditions.checkState(categories.length == 3);
                        Preconditions.checkState(categories[1].length() > 0);
                        Preconditions.checkState(categories[2].length() > 0);

                        // For "x$calcaire$C1" the label becomes "Calcaire (C1) ", with a trailing
                        // space, and "C1" is passed as the wrapper's third argument.
                        final String classeLithologique = Character.toUpperCase(categories[1].charAt(0)) + categories[1].substring(1);
                        final String libelle = classeLithologique + " (" + categories[2] + ") ";
                        ItemAndDefinitionWrapper item = new ItemAndDefinitionWrapper(libelle, null, categories[2]);
                        resultat.getLithologie().add(item);
                    }
                }
            } catch (IllegalStateException | IOException | ParserConfigurationException | SAXException | XPathExpressionException e) {
                Log.e("DEBUG_INFOGEOL", e.toString());
                erreur = true;
                PiwikManager.getInstance().trackException(context.getString(R.string.ErreurRecuperationFicheGeol));
            }
        }
        return resultat;
    }
}
