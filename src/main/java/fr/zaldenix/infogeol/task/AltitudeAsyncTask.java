/*
 * Fetches the ground altitude for one coordinate in the background. The latitude and longitude are
 * appended to the base URL as query parameters, and the plain-text body of the HTTP response is
 * read whole and parsed as an integer. On failure the task returns 0, raises the erreur flag and
 * reports the failure to the analytics tracker.
 */
package fr.zaldenix.infogeol.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.common.io.CharStreams;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.HttpConnectionFactory;
import fr.zaldenix.infogeol.core.PiwikManager;
import fr.zaldenix.infogeol.vo.CoordonneeVo;

import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.client.methods.HttpGet;

public class AltitudeAsyncTask extends AsyncTask<CoordonneeVo, Void, Integer> {
    private String url;
    private Context context;

    /**
     * Becomes true when the request or the parsing fails; nothing in this class resets it.
     */
    protected boolean erreur = false;

    public AltitudeAsyncTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    protected Integer doInBackground(CoordonneeVo... coordonneeVo) {
        Integer result = 0;
        Preconditions.checkArgument(url != null);
        // Both checks run before the try block, so a null URL or a missing coordinate throws out
        // of the task instead of returning 0.
        Preconditions.checkArgument(coordonneeVo.length > 0);
        try {
            CoordonneeVo coord = coordonneeVo[0];
            this.url = url + "&lat=" + coord.getLatitude() + "&lng=" + coord.getLongitude();
            Log.d("DEBUG_INFOGEOL_URL", this.url);
            final java.io.InputStream response = HttpConnectionFactory.newInstance().getInputStreamResponse(new HttpGet(this.url));
            java.io.Reader is = new InputStreamReader(response);
            String altitude = CharStreams.toString(is);
            // trim strips surrounding whitespace and newlines, so a body of " 152\n" yields 152. A
            // non-numeric body throws NumberFormatException, which is an IllegalArgumentException
            // and is caught below.
            result = Integer.parseInt(altitude.trim());
        } catch(IOException| IllegalArgumentException e) {
            Log.e("ERREUR_INFOGEOL", "" + e.getMessage());
            erreur = true;
            PiwikManager.getInstance().trackException(context.getString(R.string.ErreurRecuperationAltitude));
        }
        return result;
    }
}
