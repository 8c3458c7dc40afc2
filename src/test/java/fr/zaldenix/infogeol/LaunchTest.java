/*
 * Both tests share showFix: it parses the fix property, delivers the fix through AppTestSupport,
 * polls the main looper until no card field still reads the searching text and the map loader is
 * gone, checks the latitude and longitude rounded to three decimals, then walks the window's view
 * tree and prints what is shown. The stub services are started before each test so the card's
 * lookups get answers.
 */
package fr.zaldenix.infogeol;

import static fr.zaldenix.infogeol.AppTestSupport.deliverFix;
import static fr.zaldenix.infogeol.AppTestSupport.launch;
import static fr.zaldenix.infogeol.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zaldenix.infogeol.ui.view.handset.MainActivityHandset;
import fr.zaldenix.infogeol.ui.view.tablet.MainActivityTablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: the launcher opens the main screen of the phone or of the tablet, a GPS fix comes
 * in, and the screen is printed as it shows. `mvn -B test -Dtest=LaunchTest` is the README's start
 * command; the fix can be moved with -Dfix=latitude,longitude.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Read once when the class loads; the value must be "latitude,longitude" in decimal degrees,
     * and one without a comma fails on fix[1] before any fix is delivered.
     */
    private static final String FIX = System.getProperty("fix", "47.9030,1.9093");
    /**
     * Fields that show the searching text until their lookup answers; the wait ends only once none
     * of them still does.
     */
    private static final int[] CARD = { R.id.textViewAltitudeMainActivity, R.id.textViewVilleMainActivity,
            R.id.textViewStreetMainActivity, R.id.textViewAffleurement };

    @Before
    public void services() throws Exception {
        AppTestSupport.startServices();
    }

    @Test
    public void phoneShowsTheFix() {
        showFix(launch(MainActivityHandset.class).get());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletShowsTheFix() {
        showFix(launch(MainActivityTablet.class).get());
    }

    private static void showFix(Activity main) {
        String[] fix = FIX.split(",");
        double latitude = Double.parseDouble(fix[0]);
        double longitude = Double.parseDouble(fix[1]);
        deliverFix(latitude, longitude);
        String searching = main.getString(R.string.recherche);
        waitFor("the place card", () -> {
            for (int id : CARD) {
                TextView field = main.findViewById(id);
                // The null check lets one field list serve both layouts: a field absent from the
                // current layout is skipped instead of stopping the wait.
                if (field != null && field.getText().toString().trim().equals(searching)) {
                    return false;
                }
            }
            View loader = main.findViewById(R.id.linearLayoutLoaderMap);
            // A missing loader counts as finished, as does one that is invisible or gone.
            return loader == null || loader.getVisibility() != View.VISIBLE;
        });
        TextView lat = main.findViewById(R.id.textViewLatitudeMainActivity);
        // Expected text is rounded to three decimals, e.g. 47.9030 gives round(47903.0) / 1000.0 =
        // "47.903°N" and 1.9093 gives 1909 / 1000.0 = "1.909°E"; the shown text is trimmed because
        // the phone layout pads it with spaces.
        assertEquals(Math.round(latitude * 1000) / 1000.0 + "°N", lat.getText().toString().trim());
        TextView lng = main.findViewById(R.id.textViewLongitudeMainActivity);
        assertEquals(Math.round(longitude * 1000) / 1000.0 + "°E", lng.getText().toString().trim());
        // Header line naming the screen's title and activity class, so the phone and tablet
        // printouts can be told apart.
        StringBuilder screen = new StringBuilder("== " + main.getTitle() + " (" + main.getClass().getSimpleName() + ")\n");
        print(main.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    /** Prints the shown texts of the screen, one a line. */
    private static void print(View view, StringBuilder screen) {
        // isShown is false when the view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append(((TextView) view).getText()).append('\n');
        }
        // Images print only their bitmap size, and only when the drawable is a BitmapDrawable; any
        // other drawable prints nothing.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap image = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            screen.append("[image ").append(image.getWidth()).append('x').append(image.getHeight()).append("]\n");
        }
        // Children are visited in index order, depth first, so the printout follows the layout's
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
