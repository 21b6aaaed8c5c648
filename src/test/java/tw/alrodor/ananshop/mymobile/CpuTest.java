/*
 * Checks the CPU page, position 1. Its rows describe the host JVM that Robolectric runs on. The
 * first test clears the "CPU Usage" value to spot each new sample, and expects new samples while
 * the page is resumed and none while paused. The second loads every core first and expects a high
 * usage.
 */
package tw.alrodor.ananshop.mymobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

public class CpuTest extends AppTest {

    @Test
    public void showsTheCpuAndRefreshesItWhileShown() throws Exception {
        Fragment cpu = page(open(1), 1);
        List<String> rows = rows(cpu);
        assertEquals("CPU ：=", rows.get(0));
        // Robolectric runs on the host, so the architecture and core count are the test JVM's.
        assertTrue(rows.contains("Architecture=" + System.getProperty("os.arch")));
        assertTrue(rows.contains("Cores=" + Runtime.getRuntime().availableProcessors()));
        assertTrue(value(cpu, "#CPU 0").getText().toString().endsWith(" MHz"));
        assertTrue(rows.contains("Other Information ：="));

        TextView usage = value(cpu, "CPU Usage");
        // Emptied so that a later non-empty text can only come from a new sample.
        usage.setText("");
        assertTrue(sampled(usage).endsWith(" %"));
        usage.setText("");
        // Looper time passes without real time, so the 360 ms background sample has not answered
        // yet and the text stays empty.
        idle(1000);
        assertEquals("", usage.getText().toString());
        assertTrue(sampled(usage).endsWith(" %"));

        // While paused, three seconds of looper time bring no new sample.
        launcher.pause();
        usage.setText("");
        idle(3000);
        assertEquals("", usage.getText().toString());

        launcher.resume();
        // Resuming starts the ticks again, and sampled waits for the next answer.
        idle(0);
        assertTrue(sampled(usage).endsWith(" %"));
    }

    /** The tick leaves the 360 ms usage sample to a background task; this waits for its answer. */
    static String sampled(TextView usage) throws InterruptedException {
        // Waits up to 100 × 20 ms, about two seconds of real time, running the looper each pass to
        // deliver what the background task posted. An empty string is returned if nothing comes.
        for (int i = 0; i < 100 && usage.getText().length() == 0; i++) {
            Thread.sleep(20);
            idle(0);
        }
        return usage.getText().toString();
    }

    @Test
    public void usageCountsUserTime() throws Exception {
        // One spinning thread per available processor fills every core with user time.
        Thread[] busy = new Thread[Runtime.getRuntime().availableProcessors()];
        for (int i = 0; i < busy.length; i++) {
            busy[i] = new Thread(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    Math.sqrt(Math.random());
                }
            });
            busy[i].start();
        }
        try {
            // Gives the load time to show before the page takes its first sample on opening.
            Thread.sleep(200);
            Fragment cpu = page(open(1), 1);
            String usage = value(cpu, "CPU Usage").getText().toString();
            // The first value is read straight after open. The " %" is stripped before parsing,
            // and the raw text is the failure message.
            assertTrue(usage, Float.parseFloat(usage.replace(" %", "")) > 75);
        } finally {
            // The spinners are interrupted even if the test fails, so they do not outlive it.
            for (Thread thread : busy) {
                thread.interrupt();
            }
        }
    }
}
