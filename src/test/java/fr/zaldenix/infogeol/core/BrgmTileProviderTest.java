/*
 * Checks that BrgmTileProvider chooses its base URL by zoom: the 1:50 000 base at 12, the 1:1 000
 * 000 base from 11 down to 4, and no URL at 3. Each URL is the base followed by the tile's box
 * from CoordonneeManager.
 */
package fr.zaldenix.infogeol.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import fr.zaldenix.infogeol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The outcrop layer: 1:50 000 from zoom 12, 1:1 000 000 from 4 to 11, none below. */
@RunWith(RobolectricTestRunner.class)
public class BrgmTileProviderTest {

    @Test
    public void layerFollowsZoom() {
        Context c = RuntimeEnvironment.getApplication();
        String url50 = c.getString(R.string.urlTilesBRGM50);
        String url1000 = c.getString(R.string.urlTilesBRGM1000);
        BrgmTileProvider tiles = new BrgmTileProvider(url50, url1000);
        // The same area one zoom out halves the indices: 2070,1430 at 12 gives 1035,715 at 11, and
        // then 8,5 at 4 and 4,2 at 3.
        assertEquals(url50 + CoordonneeManager.getBoundingBoxEPSG900913(2070, 1430, 12), tiles.getTileUrl(2070, 1430, 12).toString());
        assertEquals(url1000 + CoordonneeManager.getBoundingBoxEPSG900913(1035, 715, 11), tiles.getTileUrl(1035, 715, 11).toString());
        assertEquals(url1000 + CoordonneeManager.getBoundingBoxEPSG900913(8, 5, 4), tiles.getTileUrl(8, 5, 4).toString());
        assertNull(tiles.getTileUrl(4, 2, 3));
    }
}
