/*
 * Checks the About page, the pager's seventh. Both tests open it, tap its image and press the
 * three buttons of the dialog that the tap brings up. The first test checks the page's texts, that
 * the store listing is opened through a market URI and that the YEE sound is played. The second
 * makes only a web browser able to open anything, so the same listing is expected to open as a web
 * page.
 */
package tw.alrodor.ananshop.mymobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class AboutTest extends AppTest {

    /**
     * Shared tail of the store URI and the web URI, so both tests point at the same listing.
     */
    static final String LISTING = "details?id=tw.alrodor.ananshop.mymobile";

    @Test
    public void showsTheVersionAndRatesTheApp() {
        MainActivity activity = open(6);
        Fragment_About about = (Fragment_About) page(activity, 6);
        View view = about.getView();
        assertEquals("Version 1.0", ((TextView) view.findViewById(R.id.versionName_about)).getText().toString());
        assertEquals("support@app.example", ((TextView) view.findViewById(R.id.textView_email)).getText().toString());
        assertEquals("Rate for us!!", ((TextView) view.findViewById(R.id.textView_rateforus)).getText().toString());

        view.findViewById(R.id.imageView_about).performClick();
        // Running the looper lets the click's dialog show before answers() looks for it.
        idle(0);
        answers();
        // getNextStartedActivity returns the intent the page started, and only its data is
        // compared, not its target.
        assertEquals(Uri.parse("market://" + LISTING), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(shadowOf(about.soundPool).wasResourcePlayed(R.raw.yee));
    }

    @Test
    public void ratesOnTheWebWithoutAStore() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + LISTING));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a resolver for the web intent only, so the browser is the one activity that
        // can answer a rating link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        MainActivity activity = open(6);
        // With activity checks on, Robolectric throws ActivityNotFoundException for any intent
        // that nothing resolves, as a device without a store would. That leaves the web URI as the
        // only one that can start.
        shadowOf(app).checkActivities(true);
        page(activity, 6).getView().findViewById(R.id.imageView_about).performClick();
        idle(0);
        answers();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
