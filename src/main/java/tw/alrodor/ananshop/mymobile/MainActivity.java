/*
 * Shows the launcher screen as a pager of seven pages. onCreate inflates the layout, finds the
 * pager and gives it a MyAdapter built on the support fragment manager. The pager then asks the
 * adapter for each page's fragment, title and the page count. getItem and titles must stay in the
 * same order, because positions are shared between them.
 */
package tw.alrodor.ananshop.mymobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher: a ViewPager with one page per fragment, titled by a PagerTabStrip.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }

    public class MyAdapter extends FragmentPagerAdapter {
        /**
         * The array's length is the page count, so adding a title adds a page. Index i here must
         * name the fragment that getItem builds for position i.
         */
        String[] titles = {"System", "CPU", "Battery", "Network", "Sensor", "Contact", "About"};

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager creates each fragment once per position and keeps it under its own tag, so
            // getItem may return a new instance on every call.
            switch (position) {
                case 0: return new Fragment_System();
                case 1: return new Fragment_CPU();
                case 2: return new Fragment_Battery();
                case 3: return new Fragment_NetWork();
                case 4: return new Fragment_Sensor();
                case 5: return new Fragment_Contact();
                // Position 6 lands here, and so would any position past it, though getCount never
                // offers one.
                default: return new Fragment_About();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager only asks for positions below getCount, so the index is always inside the
            // array.
            return titles[position];
        }
    }
}
