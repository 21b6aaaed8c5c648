/*
 * Checks the Battery page, position 2, against sticky battery broadcasts. The first test sends one
 * before opening, then sends more and moves the looper a second each time, once after a pause and
 * resume. It expects the rows to follow each broadcast. The second test sends none and expects
 * unknown values.
 */
package tw.alrodor.ananshop.mymobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.BatteryManager;
import android.support.v4.app.Fragment;

import org.junit.Test;

import java.util.Arrays;

public class BatteryTest extends AppTest {

    @Test
    public void showsTheBatteryAndRefreshesIt() {
        battery(57, BatteryManager.BATTERY_PLUGGED_USB);
        Fragment page = page(open(2), 2);
        // Only the first eight rows are compared. The values follow from AppTest.battery: level 57
        // of scale 100 gives "57 %", and 315 tenths gives "31.50 ℃".
        assertEquals(Arrays.asList("Battery ：=", "Health=Good", "Level=57 %", "Status=Charging", "Power Source=USB",
                "Technology=Li-ion", "Temperature=31.50 ℃", "Voltage=4123 mV"), rows(page).subList(0, 8));

        battery(80, BatteryManager.BATTERY_PLUGGED_AC);
        // One second of looper time is what the page is given to show the new broadcast.
        idle(1000);
        assertTrue(rows(page).containsAll(Arrays.asList("Level=80 %", "Power Source=AC")));

        // Pausing and resuming before the next broadcast checks that updates still reach the page
        // after the cycle.
        launcher.pause();
        launcher.resume();
        // A plug value of 0 means no charger, and the page is expected to name the source
        // "Battery".
        battery(30, 0);
        idle(1000);
        assertTrue(rows(page).containsAll(Arrays.asList("Level=30 %", "Power Source=Battery")));
    }

    @Test
    public void withoutABatteryIntentRowsAreUnknown() {
        // Even with no battery intent at all, the test expects the power source to read "Battery".
        assertEquals(Arrays.asList("Battery ：=", "Health=Unknown", "Level=Unknown", "Status=Unknown", "Power Source=Battery",
                "Technology=Unknown", "Temperature=Unknown", "Voltage=Unknown"), rows(page(open(2), 2)).subList(0, 8));
    }
}
