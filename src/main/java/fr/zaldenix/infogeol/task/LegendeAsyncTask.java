/*
 * Fetches the map legends for one lithology code. The code is appended, unencoded, to the base
 * URL, and the whole response is read as bytes and decoded with the platform default charset. The
 * resulting JSON array becomes one LegendeVo per map, each holding its formation items. An empty
 * array or any I/O or JSON failure raises erreur, but only the failures are reported to the
 * tracker.
 */
package fr.zaldenix.infogeol.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.common.io.ByteStreams;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.HttpConnectionFactory;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.vo.ItemLegendVo;
import fr.zaldenix.infogeol.vo.LegendeVo;
import fr.zaldenix.infogeol.vo.MultipleLegendeVo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegendeAsyncTask extends AsyncTask<String, Void, MultipleLegendeVo> {
    private String url;
    private Context context;

    /**
     * Set to true on an empty reply or a caught failure; never reset here.
     */
    protected boolean erreur = false;

    public LegendeAsyncTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    protected MultipleLegendeVo doInBackground(String... codeLith) {
        // This check runs outside the try block, so a missing code throws rather than returning an
        // empty container.
        Preconditions.checkArgument(codeLith != null && codeLith.length > 0);
        MultipleLegendeVo legendes = new MultipleLegendeVo();
        try {
            StringBuilder urlBuild = new StringBuilder(this.url);
            urlBuild.append(codeLith[0]);

            Log.d("DEBUG_INFOGEOL_URL", urlBuild.toString());

            final InputStream content = HttpConnectionFactory.newInstance().getInputStreamResponse(new HttpGet(urlBuild.toString()));
            final byte[] responseArray = ByteStreams.toByteArray(content);
            final String jsonString = new String(responseArray, Charset.defaultCharset());
            JSONArray jArray = new JSONArray(jsonString);
            // An empty array sets erreur without reporting to the tracker, and the returned
            // container stays empty.
            if(jArray.length() == 0)
                erreur = true;
            else {
                for (int i=0; i < jArray.length(); i++) {
                    LegendeVo legende = new LegendeVo();
                    JSONObject jObject = jArray.getJSONObject(i);
                    legende.setCarte(jObject.getString(NodeJSON.CARTE.getName()));
                    legende.setNoticeUrl(jObject.getString(NodeJSON.NOTICE_URL.getName()));
                    legende.setNumero(jObject.getString(NodeJSON.NUMERO.getName()));
                    // Every key is read with getString or getJSONArray, which throw JSONException
                    // when the key is absent. The catch then returns only the legends completed
                    // before that entry.
                    JSONArray jArrayFormations = jObject.getJSONArray(NodeJSON.FORMATIONS.getName());
                    for (int j=0; j < jArrayFormations.length(); j++) {
                        ItemLegendVo itemLegendVo = new ItemLegendVo();
                        JSONObject jObjectFormation = jArrayFormations.getJSONObject(j);
                        itemLegendVo.setCode(jObjectFormation.getString(NodeJSON.CODE.getName()));
                        itemLegendVo.setDescription(jObjectFormation.getString(NodeJSON.DESCRIPTION.getName()));
                        itemLegendVo.setNotation(jObjectFormation.getString(NodeJSON.NOTATION.getName()));
                        itemLegendVo.setUrlMotif(jObjectFormation.getString(NodeJSON.MOTIF.getName()));
                        legende.addItem(itemLegendVo);
                    }
                    legendes.addLegendeVo(legende);
                }
            }
        } catch(IOException|JSONException|IllegalArgumentException e) {
            Log.e("DEBUG_INFOGEOL", "" + e.getMessage());
            erreur = true;
            PiwikManager.getInstance().trackException(context.getString(R.string.ErreurRecuperationLegendeGeol));
        }
        return legendes;

    }

    /**
     * Holds every JSON key name that doInBackground reads, so the key strings appear only in this
     * enum.
     */
    private enum NodeJSON {
        CARTE("carte"),
        FORMATIONS("formations"),
        NUMERO("numero"),
        NOTICE_URL("notice_url"),
        DESCRIPTION("description"),
        CODE("code"),
        NOTATION("notation"),
        MOTIF("motif");

        private String name;

        NodeJSON(String name){
            this.name = name;
        }

        public String getName(){
            return this.name;
        }

    }
}
