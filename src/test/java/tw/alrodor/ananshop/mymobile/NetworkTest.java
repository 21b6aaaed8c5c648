/*
 * Checks the Network page, position 3. The main test gives a WIFI connection and starts the public
 * IP stub before opening. It then changes the WIFI speed and the Bluetooth state and moves the
 * looper two seconds each time, once after a pause and resume, and expects the rows to follow. The
 * other tests run with no stub and with no network.
 */
package tw.alrodor.ananshop.mymobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.support.v4.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.util.Arrays;

public class NetworkTest extends AppTest {

    @Test
    public void showsTheNetworkAndRefreshesIt() throws Exception {
        wifi("\"Home\"", 72);
        // Started before open, so the page's first lookup is answered by the stub on this host,
        // which is why loopback is expected.
        HttpServer checkip = checkip();
        try {
            Fragment page = page(open(3), 3);
            assertTrue(rows(page).containsAll(Arrays.asList("Network Connected=Yes", "Network Type=WIFI", "WIFI SSID=Home",
                    "WIFI Speed=72 Mbps", "WIFI Strength=-55 dBm", "Public IP=127.0.0.1", "Bluetooth On=No")));

            wifi("\"Home\"", 144);
            // Two seconds of looper time is what the page is given to read the WIFI state again.
            idle(2000);
            assertTrue(rows(page).contains("WIFI Speed=144 Mbps"));

            // The address is set before Bluetooth is switched on, and the MAC row is expected once
            // Bluetooth is on.
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            idle(2000);
            assertTrue(rows(page).containsAll(Arrays.asList("Bluetooth On=Yes", "Bluetooth MacAddress=00:11:22:33:44:55")));

            launcher.pause();
            launcher.resume();
            wifi("\"Home\"", 300);
            idle(2000);
            assertTrue(rows(page).contains("WIFI Speed=300 Mbps"));
        } finally {
            // Stops the stub at once, even on failure, so the port is free for the next test.
            checkip.stop(0);
        }
    }

    @Test
    public void publicIpIsZeroWhenNoServerAnswers() {
        wifi("\"Home\"", 72);
        assertTrue(rows(page(open(3), 3)).contains("Public IP=0.0.0.0"));
    }

    @Test
    public void withoutANetworkOnlyTheRadiosShow() {
        // device() leaves no active network, so only the header, the connection flag, the carrier
        // and the radio rows are expected.
        assertEquals(Arrays.asList("Network ：=", "Network Connected=No", "Carrier Name=None", "Bluetooth On=No",
                "Mobile Data On=No", "HotSpot On=No", "GPS On=Yes"), rows(page(open(3), 3)));
    }
}
