/*
 * Base of every test: it runs the real launcher on Robolectric's device and gives the tests
 * helpers to shape that device and read its pages. device() runs before each test and removes the
 * network and gives media a length. wifi, battery, sensor and checkip add state, and tests call
 * them before open(page) when a page must see that state on creation. open builds and resumes the
 * launcher, keeps its controller in launcher for later pause and resume, and moves the pager.
 * page, rows and value then find the fragment and read its list. idle and answers drive the paused
 * main looper.
 */
package tw.alrodor.ananshop.mymobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import checkip.CheckIpServer;

/**
 * The app as its launcher joins it, on Robolectric's device. That device is given here what a real
 * one gives and Robolectric lacks; it has no network unless a test gives one, as Robolectric's
 * default network has no type name. The screen is tall, so that every row of a page is on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public abstract class AppTest {

    /**
     * The application whose system services every helper shadows, so the launcher sees the same
     * services.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open. Tests use it to pause and resume the running launcher.
     */
    ActivityController<MainActivity> launcher;

    @Before
    public void device() {
        // A null active network is how "no connection" is given, because Robolectric's default
        // network has no type name.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Every media source reports 300 ms of length and no preparation delay. Without a
        // provider, Robolectric's player rejects any data source it has no information for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    void wifi(String ssid, int speed) {
        // A connected WIFI network, flagged as available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection because the shadow's factory leaves it empty, and the
        // network page is expected to show it ("Network Type=WIFI").
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // Pass the SSID quoted, the way Android reports it. NetworkTest gives "\"Home\"" and
        // expects "WIFI SSID=Home".
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setLinkSpeed(speed);
        // Fixed signal strength, which NetworkTest expects as "WIFI Strength=-55 dBm".
        shadowOf(wifi).setRssi(-55);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    void battery(int level, int plugged) {
        // The broadcast is sticky, so a receiver registered later, such as one from a page opened
        // after this call, still gets the latest values. Scale 100 makes level a percentage.
        // Temperature is in tenths of a degree, so 315 is shown as 31.50 ℃. Health and status are
        // always Good and Charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123));
    }

    Sensor sensor(int type, String name) {
        // The sensor is added to the SensorManager shadow so that sensor lists include it. It is
        // returned so events can be built for it.
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensor).setName(name);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    /** Starts stubs/checkip where checkip.url, which the pom sets, points. */
    HttpServer checkip() throws IOException {
        // The port comes from the checkip.url system property. If that property is unset,
        // URI.create gets null and throws.
        return CheckIpServer.start(URI.create(System.getProperty("checkip.url")).getPort());
    }

    MainActivity open(int page) {
        // setup runs create, start, post-create, resume and makes the activity visible.
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launcher.get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        // Runs the tasks the page change posted, so the chosen page's fragment is attached with
        // its view.
        idle(0);
        return activity;
    }

    Fragment page(MainActivity activity, int page) {
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<item id>", and the
        // item id is the position by default. The result is null for a page the pager has not
        // created yet.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
    }

    /** The rows that a page's list shows, as "name=value". */
    List<String> rows(Fragment page) {
        // Only rows laid out as children are read. The tall screen in @Config puts every row among
        // them.
        ListView list = page.getView().findViewById(R.id.list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // Names are trimmed and values are not. A header row whose value is empty reads, for
            // example, "Battery ：=".
            rows.add(((TextView) row.getChildAt(0)).getText().toString().trim() + "=" + ((TextView) row.getChildAt(1)).getText());
        }
        return rows;
    }

    /** The value view of the page's row with that name. */
    TextView value(Fragment page, String name) {
        ListView list = page.getView().findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // Unlike rows, the name is compared untrimmed, so it must match the row's text
            // exactly.
            if (((TextView) row.getChildAt(0)).getText().toString().equals(name)) {
                return (TextView) row.getChildAt(1);
            }
        }
        // A missing row fails the test here instead of returning null to the caller.
        throw new AssertionError("no row " + name);
    }

    static void idle(long millis) {
        // Advances the paused looper's clock by millis and runs every task due by then. Zero runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses the latest dialog's OK, YEE and NO buttons in turn; each answers with its toast. */
    static void answers() {
        // The dialog must have all three buttons, or getButton yields null and the click throws.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String[] toasts = {"Good~~", "YEE~~", "Or What ??"};
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < buttons.length; i++) {
            dialog.getButton(buttons[i]).performClick();
            // Each press is followed by running the looper, so its toast is the latest one before
            // the next button is pressed.
            idle(0);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }
}
