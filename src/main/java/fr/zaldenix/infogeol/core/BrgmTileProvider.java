package fr.zaldenix.infogeol.core;

import android.util.Log;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * <b>Classe : </b>BrgmTileProvider.java <br/>
 * <b>Description : </b> R&eacute;cup&eacute;re les couches d'affleurements Brgm
 * <br/>
 * <b>El&eacute;ment de : </b>MyGeol_Android <br/>
 */
public class BrgmTileProvider extends UrlTileProvider {

	private String url50;
	private String url1000;

	public BrgmTileProvider(String url50, String url1000) {
		super(256, 256);
		this.url50 = url50;
		this.url1000 = url1000;
	}

	@Override
	public URL getTileUrl(int x, int y, int z) {

		Log.d("TILES", "x : " + x + " -- y : " + y + " -- z : " + z);

		/** Define the URL pattern for the tile images **/
		String s = null;

		// BRGM Affleurements 50k
		if (z >= 12) {
			s = this.url50;
		}

		// BRGM Affleurements 1M
		if (z >= 4 && z < 12) {
			s = this.url1000;
		}

		String bbox = CoordonneeManager.getBoundingBoxEPSG900913(x, y, z);

		try {
			Log.d("URL_DEBUG_INFOGEOL", s + bbox);
			return new URL(s + bbox);
		} catch (MalformedURLException e) {
			return null;
		}
	}

}
