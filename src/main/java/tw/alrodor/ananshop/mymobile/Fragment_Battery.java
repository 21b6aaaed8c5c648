/*
 * Shows a list of battery facts and refreshes it once a second while the fragment is resumed.
 * Setup builds parallel name and value arrays, with a header row at index 0, and hands them to an
 * adapter. The Runnable then calls each getter again and writes results in place through
 * updateListView, matching rows by name. Most getters read the sticky battery-changed broadcast
 * and turn its extras into display text, falling back to a default string when anything throws.
 * Capacity comes instead from a reflective call into an internal power-profile class.
 */
package tw.alrodor.ananshop.mymobile;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Fragment_Battery extends Fragment {

    View v;

    /**
     * Shared scratch value written by getBatteryHealth and isCharging. getPowerSource uses its own
     * local of the same name instead.
     */
    int status;
    /**
     * Parallel arrays read by MyAdapter: index i holds row i's label and its text. updateListView
     * rewrites values but never names, so the row order set in Setup is fixed until Setup runs
     * again.
     */
    String[] names, values;
    int[] logos;

    /**
     * Raw lists that Setup fills and then copies into the arrays. namesList is also what
     * updateListView searches to find a row's position.
     */
    ArrayList namesList = new ArrayList();
    ArrayList valuesList = new ArrayList();

    private ListView list;
    MyAdapter adapter = null;

    /**
     * Setup runs only when this is true. onPause sets it back to true, so the next onCreateView
     * after a pause rebuilds the lists and the adapter.
     */
    boolean isInit = true;

    /**
     * Runs posted callbacks on the thread that created the fragment, so run can touch list views
     * directly.
     */
    final Handler h = new Handler();
    /**
     * Refreshes every row but the header, then reposts itself, so it keeps running every 1000 ms
     * from onResume until onPause removes it.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {

            // update values
            updateListView("Health", getBatteryHealth());
            updateListView("Level", getBatteryLevel());
            updateListView("Status", isCharging());
            updateListView("Power Source", getPowerSource());
            updateListView("Technology", getTechnology());
            updateListView("Temperature", getTemperature());
            updateListView("Voltage", getVoltage());
            updateListView("Capacity", getBatteryCapacity());

            h.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_battery, container, false);

        if(isInit){
            isInit = false;

            // init values
            Setup();
        }

        return v;
    } // end onCreateView

    @Override
    public void onResume() {
        super.onResume();
        // Starts the refresh loop, again after each pause; with delay 0 it runs on a later turn of
        // the handler.
        h.postDelayed(run, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        h.removeCallbacks(run);
        isInit = true;
    }

    /**
     * Only rows on screen are changed. getChildAt counts from the first visible row, so position 5
     * with first visible 3 is child 2. A name not in namesList is skipped; a row scrolled off keeps
     * the value in values, which its view shows when it is scrolled back.
     */
    private void updateListView(String in_name, String in_value) {

        boolean isFound = false;
        int position = 0;

        // A linear search by exact label. The header label starts with a newline and is never
        // passed in, so row 0 is never updated.
        for (int i = 0; i < namesList.size(); i++) {
            if (namesList.get(i).equals(in_name)) {
                isFound = true;
                position = i;
                break;
            }
        }

        if (isFound) {
            values[position] = in_value;
            View vs = list.getChildAt(position - list.getFirstVisiblePosition());
            if (vs != null) {
                TextView tv = vs.findViewById(R.id.list_view_value);
                tv.setText(in_value);
            }
        }
    }

    private void Setup() {

        namesList.clear();
        valuesList.clear();

        // battery information
        namesList.add("\nBattery ："); valuesList.add("");

        namesList.add("Health"); valuesList.add(getBatteryHealth());

        namesList.add("Level"); valuesList.add(getBatteryLevel());

        namesList.add("Status"); valuesList.add(isCharging());

        namesList.add("Power Source"); valuesList.add(getPowerSource());

        namesList.add("Technology"); valuesList.add(getTechnology());

        namesList.add("Temperature"); valuesList.add(getTemperature());

        namesList.add("Voltage"); valuesList.add(getVoltage());
        namesList.add("Capacity"); valuesList.add(getBatteryCapacity());
        // end battery information

        names = new String[namesList.size()];
        // toArray fills the array sized just above, so names and values both get one slot per row:
        // 9 here, the header plus 8 readings.
        namesList.toArray(names);

        values = new String[valuesList.size()];
        valuesList.toArray(values);

        // The adapter is built only after both arrays exist, since getCount and getView read them
        // directly.
        list = v.findViewById(R.id.list_view);
        adapter = new MyAdapter(getActivity());
        list.setAdapter(adapter);

    } // end Setup

    private String getBatteryHealth() {

        String health = "Unknown";

        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // registerReceiver with a null receiver returns the last sticky battery-changed Intent
            // without registering anything. If that Intent is null, the call throws and the catch
            // returns "Unknown". A code matching none of the listed constants also leaves
            // "Unknown".
            status = getActivity().registerReceiver(null, ifilter).getIntExtra(BatteryManager.EXTRA_HEALTH, -1);

            if (status == BatteryManager.BATTERY_HEALTH_COLD) {
                health = "Cold";
            } else if (status == BatteryManager.BATTERY_HEALTH_DEAD) {
                health = "Dead";
            } else if (status == BatteryManager.BATTERY_HEALTH_GOOD) {
                health = "Good";
            } else if (status == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                health = "OverR Heat";
            } else if (status == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                health = "Over Voltage";
            } else if (status == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
                health = "Unknown";
            } else if (status == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                health = "Unspecified Failure";
            }
        } catch (Exception e) {
            health = "Unknown";
        }
        return health;
    } // end getBatteryHealth

    private String getBatteryLevel() {

        String s ="Unknown";

        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = getActivity().registerReceiver(null, ifilter);
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Integer arithmetic gives a percentage truncated toward zero: level 57 with scale 100
            // gives "57 %", level 3 with scale 4 gives "75 %". A scale of 0 throws
            // ArithmeticException, which becomes "Unknown".
            s = level*100 / scale + " %";
        } catch (Exception e){
            s = "Unknown";
        }
        return s;
    }// End getBatteryLevel

    private String isCharging() {

        String isCharging = "Unknown";

        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            status = getActivity().registerReceiver(null, ifilter).getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                isCharging = "Charging";
            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                isCharging = "Full";
            } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                isCharging = "DisCharging";
            } else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                isCharging = "Not Charging";
            } else if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
                isCharging = "Unknown";
            }
        } catch (Exception e) {
            isCharging = "Unknown";
        }
        return isCharging;
    } // End isCharging

    private String getPowerSource() {

        String powerSource ="Battery";

        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A plug code not listed, including the default -1 when the extra is missing, leaves
            // "Battery", meaning no external source.
            int status = getActivity().registerReceiver(null, ifilter).getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            if (status == BatteryManager.BATTERY_PLUGGED_USB) {
                powerSource = "USB";
            } else if (status == BatteryManager.BATTERY_PLUGGED_AC) {
                powerSource = "AC";
            } else if (status == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                powerSource = "Wireless";
            }

        } catch (Exception e) {
            powerSource = "Battery";
        }

        return powerSource;
    }// end getPowerSource

    private String getTechnology() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent intent = getActivity().registerReceiver(null, ifilter);

        String s ="Unknown";

        try{
            // getStringExtra returns null rather than throwing when the extra is absent, so the
            // row can get null text.
            s = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        } catch(Exception e){
            s = "Unknown";
        }

        return s;
    }// end getTechnology

    private String getTemperature() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getActivity().registerReceiver(null, ifilter);

        String s ="Unknown";

        try{
            // The extra is in tenths of a degree Celsius, so 312 becomes 31.2 and is formatted to
            // two decimals as "31.20 ℃". A missing extra gives -1, shown as "-0.10 ℃".
            s = String.format("%.2f", batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) * 0.1f) + " ℃";
        } catch(Exception e){
            s = "Unknown";
        }

        return s;
    }// end getTemperature

    private String getVoltage() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getActivity().registerReceiver(null, ifilter);

        String s ="Unknown";

        try{
            // The raw extra is already in millivolts, so 4012 becomes "4012 mV". A missing extra
            // shows "-1 mV".
            s = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1) + " mV";
        } catch(Exception e){
            s = "Unknown";
        }

        return s;
    }// end getVoltage

    private String getBatteryCapacity() {
        String s ="Unknown";

        try {
            // Loads an internal platform class by name through reflection. Any failure here
            // (class, constructor, method lookup, or the call itself) lands in the catch and gives
            // "Unknown".
            Class<?> clazz = Class.forName("com.android.internal.os.PowerProfile");
            @SuppressWarnings("unchecked")
            Constructor<?> con =  clazz.getConstructor(Context.class);
            Object instance = con.newInstance(getActivity());
            Method methodCapacity = clazz.getDeclaredMethod("getAveragePower", String.class);
            // The invoke result is unboxed from Double. The cast to int truncates, so 3000.7
            // becomes "3000 mAh".
            double d = (double)methodCapacity.invoke(instance, "battery.capacity");
            s = (int)d+" mAh";
        } catch (Exception e) {
            s = "Unknown";
        }
        return s;
    }// end getBatteryCapacity

    public class MyAdapter extends BaseAdapter {
        private LayoutInflater myInflater;

        public MyAdapter(Context c) {
            myInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            // The row count follows the names array, so Setup must run before the list asks for
            // rows.
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused, so no state
            // carries over between rows.
            View view = myInflater.inflate(R.layout.custom_list_view, null);
            TextView name = view.findViewById(R.id.list_view_name);
            TextView value = view.findViewById(R.id.list_view_value);

            name.setText(names[position]);
            value.setText(values[position]);

            // Only the header label contains this text, so only row 0 gets red, size-16 bold
            // styling. Every other row keeps the layout's default look because each view is
            // freshly inflated.
            if (names[position].contains("Battery ：")) {
                name.setTextColor(Color.RED);
                name.setTextSize(16);
                name.setTypeface(null, Typeface.BOLD);

                value.setTextColor(Color.RED);
                value.setTextSize(16);
                value.setTypeface(null, Typeface.BOLD);
            }

            return view;
        }

    }

}
