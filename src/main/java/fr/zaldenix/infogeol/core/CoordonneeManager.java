package fr.zaldenix.infogeol.core;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;

import fr.zaldenix.infogeol.vo.BBOXLambertVo;
import fr.zaldenix.infogeol.vo.CoordonneeLambertVo;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.TileVo;

import java.util.List;

/**
 * <b>Classe : </b>CoordonneeManager.java <br/>
 * <b>Description : </b> Classe statique pour la manipulation des coordonnées
 * géographiques <br/>
 * <b>Elément de : </b>MyGeol_Android <br/>
 * 
 */
public class CoordonneeManager {

	private final static int ORIG_X = 0;
	private final static int ORIG_Y = 1;
	protected static final int MINX = 0;
	protected static final int MINY = 2;
	protected static final int MAXX = 1;
	protected static final int MAXY = 3;

	private static final double[] TILE_ORIGIN = { -20037508.34789244,
			20037508.34789244 }; // {x,y}
	private static final double MAP_SIZE = 40075016.69578488;

	/**
	 * Retourne la bbox réduite en lambert (zoomée autour d'un point) sous forme d'une chaine de caractères :
	 * "minx,miny,maxx,maxy" (en Lambert 93).
	 * 
	 * @param p
	 * @return String
	 */
	public static String getBBoxLambertStringFromPoint(
			CoordonneeVo p) {

		return getBBoxLambertFromPoint(p).toUrlString();
	}
	
	/**
	 * Retourne la bbox réduite en lambert autour d'un point
	 *
	 * @param p
	 * @return BBOXVo
	 */
	public static BBOXLambertVo getBBoxLambertFromPoint(
			CoordonneeVo p) {
		// Le rectangle est décalé de 5000 m de part et d'autre du point
		// donné en paramètre

		LatLng latLngCoordonneePoint = new LatLng(p.getLatitude(),
      p.getLongitude());

		CoordonneeLambertVo coordLambertMinimales = CoordonneeManager
				.getLambertFromLatLng(latLngCoordonneePoint);

		coordLambertMinimales.x = coordLambertMinimales.x - 5000;
		coordLambertMinimales.y = coordLambertMinimales.y - 5000;

		CoordonneeLambertVo coordLambertMaximales = CoordonneeManager
				.getLambertFromLatLng(latLngCoordonneePoint);

		coordLambertMaximales.x = coordLambertMaximales.x + 5000;
		coordLambertMaximales.y = coordLambertMaximales.y + 5000;

		return new BBOXLambertVo(coordLambertMinimales,
				coordLambertMaximales);
	}

	/**
	 * Retourne les coordonnées françaises DGR88 Lambert 93 à partir des
	 * coordonnées géographiques (d&eacute;cimales et WGS84).
	 * 
	 * @param l
	 * @return CoordonneeLambertVo
	 */
	public static CoordonneeLambertVo getLambertFromLatLng(LatLng l) {
		double latitudeDecimal = l.latitude;
		double longitudeDecimal = l.longitude;
		final float db_phi1 = 46.5f;
		final float cst_phi0 = 3.000000f;

		final float db_phi45 = 44.000000f;
		final float db_phi46 = 49.000000f;

		final float cst_FE = 700000f;
		final float cst_FN = 6600000f;
		final float GRS80A = 6378137.000000f;
		final float GRS80E = 0.08181919f;

		double phi = Math.toRadians(db_phi45);
		double N1 = GRS80A / Math.sqrt((1 - GRS80E * GRS80E * Math.sin(phi)
				* Math.sin(phi)));

		phi = Math.toRadians(db_phi46);
		double N2 = GRS80A / Math.sqrt((1 - GRS80E * GRS80E * Math.sin(phi)
				* Math.sin(phi)));

		phi = Math.toRadians(db_phi45);
		double L1 = Math.log(Math.tan((Math.PI / 4) + phi / 2)
				* Math.pow((1 - GRS80E * Math.sin(phi))
						/ (1 + GRS80E * Math.sin(phi)), GRS80E / 2));

		phi = Math.toRadians(db_phi46);
		double L2 = Math.log(Math.tan((Math.PI / 4) + phi / 2)
				* Math.pow((1 - GRS80E * Math.sin(phi))
						/ (1 + GRS80E * Math.sin(phi)), GRS80E / 2));

		phi = Math.toRadians(db_phi1);
		double L0 = Math.log(Math.tan((Math.PI / 4) + phi / 2)
				* Math.pow((1 - GRS80E * Math.sin(phi))
						/ (1 + GRS80E * Math.sin(phi)), GRS80E / 2));

		phi = Math.toRadians(latitudeDecimal);
		double L = Math.log(Math.tan((Math.PI / 4) + phi / 2)
				* Math.pow((1 - GRS80E * Math.sin(phi))
						/ (1 + GRS80E * Math.sin(phi)), GRS80E / 2));

		double db_n = Math.log((N2 * Math.cos(Math.toRadians(db_phi46)))
				/ (N1 * Math.cos(Math.toRadians(db_phi45)))) / (L1 - L2);

		double db_C = ((N1 * Math.cos(Math.toRadians(db_phi45))) / db_n)
				* Math.exp(db_n * L1);

		double db_Ns = cst_FN + db_C * Math.exp(-1 * db_n * L0);

		double db_Es = cst_FE + db_C * Math.exp(-1 * db_n * L)
				* Math.sin(db_n * (Math.toRadians(longitudeDecimal) - Math.toRadians(cst_phi0)));

		double db_s = db_Ns - db_C * Math.exp(-1 * db_n * L)
				* Math.cos(db_n * (Math.toRadians(longitudeDecimal) - Math.toRadians(cst_phi0)));

		CoordonneeLambertVo lambert = new CoordonneeLambertVo();
		lambert.x = db_Es;
		lambert.y = db_s;

		return lambert;
	}

	/**
	 * Calcule la bbox en EPSG 900913 d'une tuile Google (x, y, zoom)
	 * 
	 * @param x
	 * @param y
	 * @param z
	 * @return
	 */
	public static String getBoundingBoxEPSG900913(int x, int y, int z) {

		double tileSize = MAP_SIZE / (Math.pow(2.0, z));

		double[] bbox = new double[4];
		bbox[MINX] = (TILE_ORIGIN[ORIG_X] + x * tileSize);
		bbox[MAXY] = (TILE_ORIGIN[ORIG_Y] - (y + 1) * tileSize);
		bbox[MAXX] = (TILE_ORIGIN[ORIG_X] + (x + 1) * tileSize);
		bbox[MINY] = (TILE_ORIGIN[ORIG_Y] - y * tileSize);

		return bbox[MINX] + "," + bbox[MAXY] + "," + bbox[MAXX] + ","
				+ bbox[MINY];
	}

	/**
	 * <pre>
	 * Returns the tile at the given lat/lon coordinate pair for the given zoom level. This returns a Point containing the coordinates of the tile in an imaginary grid covering the world at the given zoom level.
	 * </pre>
	 * 
	 * @param coordonneeVo
	 * @param zoom
	 * @return point
	 */
	public static TileVo getTileAtPoint(CoordonneeVo coordonneeVo, int zoom) {
		double tileSize = 256 / Math.pow(2.0, zoom);
		TileVo point = getPointFromLatLng(coordonneeVo.getLatitude(), coordonneeVo.getLongitude());
		TileVo tile = new TileVo();
		tile.x = (int) (Math.floor(point.x / tileSize));
		tile.y = (int) (Math.floor(point.y / tileSize));
		tile.z = zoom;
		return tile;
	}

	/**
	 * <pre>
	 * Transforme la latitude et la longitude d'un point en coordonnees pixel
	 * (Mercator, monde de 256 pixels de cote)
	 * </pre>
	 * 
	 * @param lat
	 * @param lng
	 * @return point
	 */
	public static TileVo getPointFromLatLng(double lat, double lng) {
		double lat_rad = lat * 0.017453292519943295;
		double sinlat = Math.sin(lat_rad);
		double sinlat_bounded = Math.max(Math.min(sinlat, 0.9999), -0.9999);
		TileVo point = new TileVo();
		point.x = (128 + lng * (256.0 / 360));
		point.y = ((128 + .5 * Math.log((1 + sinlat_bounded)
				/ (1 - sinlat_bounded)) * -(256 / (2 * Math.PI))) );
		return point;
	}

	/**
	 * <pre>
	 * Testing for polygon intersections is accomplished by drawing a ray and counting intersections with edges.
	 * Returns true if the given LatLng is within the given polygon, otherwise, false.
	 * </pre>
	 * 
	 * @param point
	 * @param polygon
	 * @return isPointInPolygon
	 */
	public static boolean pointInPolygon(LatLng point, Polygon polygon) {
		boolean oddNodes = false;
		List<LatLng> points = polygon.getPoints();
		points.remove(points.size() - 1);
		for (int i = 0; i < points.size(); i++) {
			LatLng vertex1 = points.get(i);
			LatLng vertex2 = points.get(i + 1 >= points.size() ? 0 : i + 1);
			if (rayCrossesSegment(point, vertex1, vertex2)) {
				oddNodes = !oddNodes;
			}
		}
		return oddNodes;
	}

	/**
	 * <pre>
	 * Testing for polygon intersections is accomplished by drawing a ray and counting intersections with edges.
	 * Tells whether the infinite horizontal ray drawn 
	 * through the point crosses the segment.
	 * </pre>
	 * 
	 * @param point
	 * @param vertA
	 * @param vertB
	 * @return true if the ray crosses the segment
	 */
	public static boolean rayCrossesSegment(LatLng point, LatLng vertA,
			LatLng vertB) {
		double pX = point.longitude, pY = point.latitude, aX = vertA.longitude, aY = vertA.latitude, bX = vertB.longitude, bY = vertB.latitude;
		if (aY > bY) {
			aX = vertB.longitude;
			aY = vertB.latitude;
			bX = vertA.longitude;
			bY = vertA.latitude;
		}
		if (pX < 0 || aX < 0 || bX < 0) {
			pX += 360;
			aX += 360;
			bX += 360;
		}
		if (pY == aY || pY == bY) {
			pY += 0.00000001;
		}
		if ((pY > bY || pY < aY) || (pX > Math.max(aX, bX))) {
			return false;
		}
		if (pX < Math.min(aX, bX)) {
			return true;
		}
		double red = (aX != pX) ? ((pY - aY) / (pX - aX))
				: Double.POSITIVE_INFINITY;
		double blue = (aX != bX) ? ((bY - aY) / (bX - aX))
				: Double.POSITIVE_INFINITY;
		if (red >= blue) {
			return true;
		}
		return false;
	}

	/**
	 * Raccourci vers la méthode getLambertFromLatLng prenant en paramètre les
	 * coordonnées nord-est et sud-ouest d'un rectangle.
	 * 
	 * @param bounds
	 * @return
	 */
	public static String getLambert93BBOXStringFromLatLng(LatLngBounds bounds) {

		CoordonneeLambertVo coordLambertMinimales = CoordonneeManager
				.getLambertFromLatLng(bounds.southwest);

		CoordonneeLambertVo coordLambertMaximales = CoordonneeManager
				.getLambertFromLatLng(bounds.northeast);

		return new BBOXLambertVo(coordLambertMinimales,
				coordLambertMaximales).toUrlString();
	}
}
