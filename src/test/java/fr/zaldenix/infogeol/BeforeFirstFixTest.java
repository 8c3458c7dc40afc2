package fr.zaldenix.infogeol;

import static fr.zaldenix.infogeol.AppTestSupport.app;
import static fr.zaldenix.infogeol.AppTestSupport.deliverFix;
import static fr.zaldenix.infogeol.AppTestSupport.launch;
import static fr.zaldenix.infogeol.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.widget.TextView;

import fr.zaldenix.infogeol.ui.view.handset.MainActivityHandset;
import fr.zaldenix.infogeol.ui.view.tablet.MainActivityTablet;
import fr.zaldenix.infogeol.vo.CoordonneeVo;
import fr.zaldenix.infogeol.vo.LieuGeographiqueVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The main screens before the first GPS fix: what needs a place waits for one, and a recreation asks GPS again. */
@RunWith(RobolectricTestRunner.class)
public class BeforeFirstFixTest {

    @Before
    public void services() throws Exception {
        AppTestSupport.startServices();
    }

    /** The map image and back-to-my-position wait for a place and a fix; after a recreation the fix still comes. */
    @Test
    public void phone() {
        ActivityController<MainActivityHandset> controller = launch(MainActivityHandset.class);
        MainActivityHandset main = controller.get();
        shadowOf(app()).clearNextStartedActivities();
        main.findViewById(R.id.imageViewMap).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onLieuChanged(new LieuGeographiqueVo(new CoordonneeVo(45.4668, -75.5152)), null);
        shadowOf(main).clickMenuItem(R.id.action_retourposition);
        assertEquals("45.467°N", text(main, R.id.textViewLatitudeMainActivity));
        showsTheFix(controller.recreate().get());
    }

    /** Background, layers and legend wait for the map; after a recreation the fix still comes. */
    @Test
    @Config(qualifiers = TabletTest.LAND)
    public void tablet() {
        ActivityController<MainActivityTablet> controller = launch(MainActivityTablet.class);
        MainActivityTablet main = controller.get();
        for (int id : new int[] { R.id.radioFondSatellite, R.id.checkBoxForages, R.id.imageViewLegend }) {
            main.findViewById(id).performClick();
        }
        shadowOf(main).clickMenuItem(R.id.action_legende);
        showsTheFix(controller.recreate().get());
    }

    /** One GPS request stands, the old screen's gone; the fix then fills the screen. */
    private static void showsTheFix(Activity main) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        deliverFix(47.9030, 1.9093);
        assertEquals("47.903°N", text(main, R.id.textViewLatitudeMainActivity));
        waitFor("the town", () -> text(main, R.id.textViewVilleMainActivity).equals("Orléans"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }
}
