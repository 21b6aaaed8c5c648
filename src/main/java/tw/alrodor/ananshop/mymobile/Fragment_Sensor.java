/*
 * Lists every sensor the device reports, one row each with its name and a block of details.
 * onCreateView queries SensorManager once and fills three parallel lists: names, detail text, and
 * the numeric type as a string. The first two are copied into arrays for the adapter, and the type
 * list stays for the click handler. Tapping a row shows the sensor name in a toast and, for a few
 * type codes, starts an activity by its action name.
 */
package tw.alrodor.ananshop.mymobile;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Sensor extends Fragment {
    private ListView list;
    String[] names ,values;
    ArrayList namesList = new ArrayList();
    ArrayList valuesList = new ArrayList();
    /**
     * Parallel to namesList by index; each entry is the sensor's numeric type constant stored as a
     * string.
     */
    ArrayList typesList = new ArrayList();
    MyAdapter adapter = null;
    View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_sensor, null);
        // Clearing here stops rows from being duplicated each time the fragment's view is created
        // again.
        namesList.clear();
        valuesList.clear();
        typesList.clear();
        // Any exception ends the loop, but rows added before it stay, so the list may be partial.
        try {
            //取得系統內感測器
            List<Sensor> listSensor = ((SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL);//顯示全部感測器
            for (int i = 0;i < listSensor.size();i++) {
                namesList.add(listSensor.get(i).getName());
                // The details form six lines of "Label: value" for vendor, version, type code,
                // maximum range, resolution and power.
                valuesList.add("Vendor: " + listSensor.get(i).getVendor() + "\n" +
                                "Version: " + String.valueOf(listSensor.get(i).getVersion()) + "\n" +
                                "Type: " + String.valueOf(listSensor.get(i).getType()) + "\n" +
                                "Max: " + String.valueOf(listSensor.get(i).getMaximumRange()) + "\n" +
                                "Resolution: " + String.valueOf(listSensor.get(i).getResolution()) + "\n" +
                                "Power: " + String.valueOf(listSensor.get(i).getPower())
                );
                typesList.add(String.valueOf(listSensor.get(i).getType()));
            }
        } catch (Exception e) {
        }

        names = new String[namesList.size()];
        namesList.toArray(names);
        values = new String[valuesList.size()];
        valuesList.toArray(values);

        list = v.findViewById(R.id.list_view);
        adapter = new MyAdapter(getActivity());
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
            {
                Toast.makeText(getActivity(), names[position], Toast.LENGTH_SHORT).show();
                // toLowerCase has no effect on digits. The codes match Sensor's public type
                // constants: 1 accelerometer, 2 magnetic field, 3 orientation, 5 light, 8
                // proximity. Any other type only shows the toast.
                String sensorType = typesList.get(position).toString().toLowerCase();
                if(sensorType.equals("1")){
                    // Each intent carries only an action name, so the activity that opens is
                    // whichever one handles that action.
                    Intent intent = new Intent("Sensor_Accelerometer");
                    startActivity(intent);
                }
                else if(sensorType.equals("2"))
                {
                    Intent intent = new Intent("Sensor_Magnetic_Field");
                    startActivity(intent);
                }
                else if(sensorType.equals("3"))
                {
                    Intent intent = new Intent("Sensor_Orientation");
                    startActivity(intent);
                }
                else if(sensorType.equals("5"))
                {
                    Intent intent = new Intent("Sensor_Light");
                    startActivity(intent);
                }
                else if(sensorType.equals("8"))
                {
                    Intent intent = new Intent("Sensor_Proximity");
                    startActivity(intent);
                }

            }
        });
        return v;
    }

    /**
     * Rows are built by position from the fragment's names and values arrays, which onCreateView
     * fills before setting the adapter.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater myInflater;

        public MyAdapter(Context c)
        {
            myInflater = LayoutInflater.from(c);
        }
        public int getCount() { return names.length; }

        public Object getItem(int position) { return names[position]; }

        public long getItemId(int position) { return position; }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = myInflater.inflate(R.layout.custom_list_view2, null);
            TextView name = v.findViewById(R.id.list_view_name);
            TextView value = v.findViewById(R.id.list_view_value);
            name.setText(names[position]);
            value.setText(values[position]);
            return v;
        }
    }
}
