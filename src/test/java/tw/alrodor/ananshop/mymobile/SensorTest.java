/*
 * Checks the Sensor page, position 4. It registers sensors, opens the page and taps each row.
 * Every tap should toast the sensor's name. A type with its own screen should also start that
 * screen through an action named after the screen's class, while any other type only toasts.
 */
package tw.alrodor.ananshop.mymobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SensorTest extends AppTest {

    @Test
    public void listsSensorsAndOpensTheirScreens() {
        int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION, Sensor.TYPE_LIGHT, Sensor.TYPE_PROXIMITY};
        Class[] screens = {Sensor_Accelerometer.class, Sensor_Magnetic_Field.class, Sensor_Orientation.class, Sensor_Light.class, Sensor_Proximity.class};
        for (int type : types) {
            // Names carry the type number, so each toast can be matched to its sensor.
            sensor(type, "Sensor " + type);
        }
        MainActivity activity = open(4);
        ListView list = page(activity, 4).getView().findViewById(R.id.list_view);
        // A fresh shadow sensor has no vendor and zero version, range, resolution and power, so
        // the row shows those defaults under the name.
        assertEquals("Sensor 1=Vendor: null\nVersion: 0\nType: 1\nMax: 0.0\nResolution: 0.0\nPower: 0.0", rows(page(activity, 4)).get(0));

        // Clears any activity starts left from opening, so the next intent read belongs to the
        // tap.
        shadowOf(activity).clearNextStartedActivities();
        for (int i = 0; i < types.length; i++) {
            // Clicks row i with id i.
            list.performItemClick(list.getChildAt(i), i, i);
            assertEquals("Sensor " + types[i], ShadowToast.getTextOfLatestToast());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The action is the screen's simple class name, and resolving it through the manifest
            // must give that same class.
            assertEquals(screens[i].getSimpleName(), intent.getAction());
            assertEquals(screens[i].getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
    }

    @Test
    public void aSensorWithoutAScreenOnlyToasts() {
        sensor(Sensor.TYPE_GYROSCOPE, "Gyroscope");
        MainActivity activity = open(4);
        ListView list = page(activity, 4).getView().findViewById(R.id.list_view);
        shadowOf(activity).clearNextStartedActivities();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Gyroscope", ShadowToast.getTextOfLatestToast());
        // With no screen for this type, no activity start is expected.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
