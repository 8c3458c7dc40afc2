/*
 * Plain JUnit checks of CoordonneeManager's static helpers: Lambert-93 conversion, a box around a
 * point, tile boxes and the tile at a point, and the point-in-polygon test. Box results are
 * comma-separated strings, and numbers() parses them into arrays so they can be compared within a
 * tolerance.
 */
package fr.zaldenix.infogeol.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import fr.zaldenix.infogeol.vo.CoordonneeLambertVo;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.TileVo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The coordinate rules: Lambert-93, boxes, tiles and the point-in-polygon test. */
public class CoordonneeManagerTest {

    /**
     * Half the world width in web-mercator metres; tile box edges are compared against it and 0
     * within 0.01.
     */
    private static final double W = 20037508.34789244;

    @Test
    public void lambertOriginAndBoxAroundPoint() {
        // Latitude 46.5, longitude 3 is the Lambert-93 origin, which maps to 700000, 6600000
        // within one metre.
        CoordonneeLambertVo origin = CoordonneeManager.getLambertFromLatLng(new LatLng(46.5, 3));
        assertEquals(700000, origin.x, 1);
        assertEquals(6600000, origin.y, 1);
        // The box spans 5000 m on each side of the point: 695000 to 705000 and 6595000 to 6605000.
        double[] box = numbers(CoordonneeManager.getBBoxLambertStringFromPoint(new CoordonneeVo(46.5, 3)));
        assertArrayEquals(new double[] { 695000, 6595000, 705000, 6605000 }, box, 1);
    }

    @Test
    public void tileBoxesAndTileAtPoint() {
        // At zoom 0 one tile covers the world; at zoom 1 tile 1,0 is the north-east quarter and
        // tile 0,1 the south-west, so y counts down from the top.
        assertArrayEquals(new double[] { -W, -W, W, W }, numbers(CoordonneeManager.getBoundingBoxEPSG900913(0, 0, 0)), 0.01);
        assertArrayEquals(new double[] { 0, 0, W, W }, numbers(CoordonneeManager.getBoundingBoxEPSG900913(1, 0, 1)), 0.01);
        assertArrayEquals(new double[] { -W, -W, 0, 0 }, numbers(CoordonneeManager.getBoundingBoxEPSG900913(0, 1, 1)), 0.01);
        // x = floor((1.9093 + 180) / 360 × 4096) = floor(2069.74) = 2069.
        TileVo tile = CoordonneeManager.getTileAtPoint(new CoordonneeVo(47.9030, 1.9093), 12);
        assertArrayEquals(new double[] { 2069, 1425, 12 }, new double[] { tile.x, tile.y, tile.z }, 0);
    }

    @Test
    public void pointInPolygon() {
        // A slanted band whose west edge runs from 0.9 to 1.1 as latitude goes from 46.9 to 47.1,
        // so at latitude 47 it lies at longitude 1.0.
        Polygon band = new Polygon(new PolygonOptions().add(new LatLng(46.9, 0.9), new LatLng(47.1, 1.1),
                new LatLng(47.1, 2.1), new LatLng(46.9, 1.9)), new ArrayList<>());
        assertTrue(CoordonneeManager.pointInPolygon(new LatLng(47, 1.5), band));
        // 47.2 is north of the band's top at 47.1.
        assertFalse(CoordonneeManager.pointInPolygon(new LatLng(47.2, 1.5), band));
        // 0.5 is west of the band's west edge, which is at 1.0 for latitude 47.
        assertFalse(CoordonneeManager.pointInPolygon(new LatLng(47, 0.5), band));
    }

    private static double[] numbers(String csv) {
        // Splits on commas and parses each part; the box strings are given in min-x, min-y, max-x,
        // max-y order.
        return Arrays.stream(csv.split(",")).mapToDouble(Double::parseDouble).toArray();
    }
}
