/*
 * Wraps one Apache HTTP client per instance and turns a GET into a parsed DOM document, a byte
 * array or a raw stream. getXMLResponse runs the request, builds a DOM parser with external
 * entities, external DTD loading and XInclude turned off where the parser supports them, and
 * parses the response body. The byte and stream variants share the same client and skip parsing.
 */
package fr.zaldenix.infogeol.core;

import com.google.common.base.Preconditions;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * <b>Classe : </b>HttpConnectionFactory.java <br/>
 * <b>Description : </b> Connexion aux webservices BRGM
 * <br/>
 * <b>El&eacute;ment de : </b>MyGeol_Android <br/>
 *
 */
public class HttpConnectionFactory {

    private DefaultHttpClient client;

    private HttpConnectionFactory() {
        client = new DefaultHttpClient();
    }

    public static HttpConnectionFactory newInstance() {
        return new HttpConnectionFactory();
    }

    public Document getXMLResponse(HttpGet get) throws ParserConfigurationException, IOException, SAXException {
        // A null request fails here with IllegalArgumentException before any network call.
        Preconditions.checkArgument(get != null);

        // on effecue une interrogation de la requete
        HttpResponse httpResponse = client.execute(get);
        DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
        setFeatureIfSupported(docBuildFact, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(docBuildFact, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(docBuildFact, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        docBuildFact.setXIncludeAware(false);
        docBuildFact.setExpandEntityReferences(false);
        DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();

        // on parse le document
        return docBuild.parse(httpResponse.getEntity().getContent());
    }

    /**
     * Parsers that do not know a feature throw ParserConfigurationException; swallowing it lets
     * the remaining settings still be applied instead of aborting the parse.
     */
    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            // fonctionnalite non supportee par l'implementation du parseur
        }
    }

    public byte[] getByteResponse(HttpGet get) throws IOException {
        // Reads the whole response body into one in-memory array, taking the stream from
        // getInputStreamResponse.
        return ByteStreams.toByteArray(getInputStreamResponse(get));
    }

    public InputStream getInputStreamResponse(HttpGet get) throws IOException {
        Preconditions.checkArgument(get != null);
        // The entity stream is handed to the caller as is, who is then responsible for closing it;
        // the HTTP status is not looked at, so any status yields its body.
        return client.execute(get).getEntity().getContent();
    }
}
