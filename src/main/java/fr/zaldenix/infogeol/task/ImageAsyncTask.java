/*
 * Downloads an image from the URL given as the first parameter and decodes it into a Bitmap in the
 * background. On any exception the result is null, erreur is raised and the failure is reported to
 * the tracker.
 */
package fr.zaldenix.infogeol.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import fr.zaldenix.infogeol.R;
import fr.zaldenix.infogeol.core.HttpConnectionFactory;
import fr.zaldenix.infogeol.core.PiwikManager;

import org.apache.http.client.methods.HttpGet;

public class ImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
    private Context context;

    protected boolean erreur = false;

    public ImageAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap result = null;
        String url = params[0];
        try {
            // decodeStream returns null without throwing when the bytes are not a decodable image,
            // so a null result does not always mean erreur was set.
            result = BitmapFactory.decodeStream(HttpConnectionFactory.newInstance().getInputStreamResponse(new HttpGet(url)));
        } catch(Exception e) {
            Log.e("Error", "" + e.getMessage());
            erreur = true;
            PiwikManager.getInstance().trackException(context.getString(R.string.ErreurRecuperationImageAccueil));
        }
        return result;
    }
}
