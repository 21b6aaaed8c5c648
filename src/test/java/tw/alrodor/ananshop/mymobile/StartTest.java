/*
 * Prints every page's contents and fails if a page shows nothing or is the wrong class. It walks
 * the pager through PAGES in order, making each page current and running the looper before reading
 * it. The About page is read through its version text, and every other page through its list rows.
 * A second test builds the first two rows of each list page through its adapter and checks the
 * header style.
 */
package tw.alrodor.ananshop.mymobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.os.BatteryManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.util.List;

/**
 * The start: opens the launcher on a device with a battery, sensors and WIFI, whose public IP
 * lookup goes to stubs/checkip, and prints what each of its pages shows.
 */
public class StartTest extends AppTest {

    /**
     * Must follow the adapter's order, since index i is checked against the fragment at position
     * i.
     */
    static final Class[] PAGES = {Fragment_System.class, Fragment_CPU.class, Fragment_Battery.class,
            Fragment_NetWork.class, Fragment_Sensor.class, Fragment_Contact.class, Fragment_About.class};

    @Test
    public void start() throws Exception {
        battery(57, BatteryManager.BATTERY_PLUGGED_USB);
        sensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer");
        sensor(Sensor.TYPE_LIGHT, "Light");
        wifi("\"Home\"", 72);
        HttpServer checkip = checkip();
        try {
            MainActivity activity = open(0);
            // The action bar is expected to carry the title "myMobile".
            assertEquals("myMobile", activity.getSupportActionBar().getTitle());
            ViewPager pager = activity.findViewById(R.id.pager);
            for (int i = 0; i < PAGES.length; i++) {
                pager.setCurrentItem(i);
                // Running the looper after the page change makes sure the fragment exists before
                // page() looks it up.
                idle(0);
                Fragment page = page(activity, i);
                assertEquals(PAGES[i], page.getClass());
                System.out.println("== " + pager.getAdapter().getPageTitle(i));
                // The About page has no list, so its version text is checked in place of rows.
                if (page instanceof Fragment_About) {
                    String version = ((TextView) page.getView().findViewById(R.id.versionName_about)).getText().toString();
                    System.out.println(version);
                    assertTrue(version.startsWith("Version "));
                } else {
                    List<String> rows = rows(page);
                    for (String row : rows) {
                        System.out.println(row);
                    }
                    assertFalse(rows.isEmpty());
                }
            }
        } finally {
            checkip.stop(0);
        }
    }

    @Test
    public void headerRowsAreRed() {
        MainActivity activity = open(0);
        // Only the first four pages are checked, and each is expected to open with a header row in
        // its list.
        for (int i : new int[] {0, 1, 2, 3}) {
            ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(i);
            idle(0);
            ListView list = page(activity, i).getView().findViewById(R.id.list_view);
            // The rows are built straight from the list's adapter with no view to reuse, so their
            // style does not depend on what is on screen.
            TextView header = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
            TextView row = (TextView) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0);
            assertEquals(Color.RED, header.getCurrentTextColor());
            assertEquals(Typeface.BOLD, header.getTypeface().getStyle());
            // Row 1 is an ordinary row, so it must not share the header's red.
            assertFalse(row.getCurrentTextColor() == Color.RED);
        }
    }
}
