package tw.alrodor.ananshop.mymobile;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("myMobile", activity.getSupportActionBar().getTitle());
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(7, pager.getAdapter().getCount());
    }
}
