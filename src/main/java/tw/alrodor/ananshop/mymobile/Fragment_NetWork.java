/*
 * Shows a live list of network, radio and location states as label and value rows. Setup queries
 * each system service through the helper methods below and appends to two parallel lists in
 * matching order. It then copies them into the names and values arrays that MyAdapter reads, and
 * installs a new adapter. While the fragment is resumed, a Handler runnable compares the cached
 * state strings with fresh queries to decide whether to rebuild; if nothing changed, it patches
 * only the WIFI speed and strength rows. The public IP comes from a background task that hands its
 * answer back through a shared field that Setup waits on.
 */
package tw.alrodor.ananshop.mymobile;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Enumeration;

public class Fragment_NetWork extends Fragment {
    private ListView list;
    String[] names;
    String[] values;
    View v;
    /**
     * namesList and valuesList are parallel, so index i of one labels index i of the other.
     * updateListView finds a row by searching namesList, so labels are expected to be unique.
     */
    ArrayList namesList = new ArrayList();
    ArrayList valuesList = new ArrayList();
    MyAdapter adapter = null;

    /**
     * Cached results from the last Setup, each "Yes"/"No" or a carrier name, which isChanged
     * compares with fresh queries. They stay null until Setup first runs; onCreateView calls it
     * before onResume starts the runnable.
     */
    String isNetworkConnected, carrierName, isBluetoothOn, isMobileDataOn, isHotSpotOn, isGpsOn;
    /**
     * While true, the next onCreateView runs Setup; onPause sets it back to true so a view created
     * after a pause is filled from fresh state.
     */
    boolean isInit = true;

    // Written by the getPublicIP task and read by Setup's wait loop, so it is volatile.
    volatile String publicIP = "None";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_network, container, false);

        if (isInit) {
            isInit = false;
            Setup();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A zero delay makes the first refresh run right after the fragment resumes; onPause
        // removes it to stop the loop.
        h.postDelayed(run, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        h.removeCallbacks(run);

        // Forces the next onCreateView to rebuild the list through Setup.
        isInit = true;
    }

    /**
     * A Handler built with no looper argument is bound to the looper of the thread that constructs
     * the fragment, and run executes there.
     */
    final Handler h = new Handler();
    // Refreshes the list every 2 seconds: rebuilds it on state change, otherwise updates WIFI values in place
    Runnable run = new Runnable() {
        @Override
        public void run() {
            // Rebuilding first means the in-place updates below act on the new arrays and the new
            // adapter.
            if (isChanged()) {
                Setup();
            }
            // The WIFI rows exist only when Setup saw a WIFI connection; updateListView leaves
            // everything unchanged when a label is not found.
            if (isNetworkConnected.equals("Yes")) {
                if(getTypeName().equals("WIFI")){
                    updateListView("WIFI Speed", getNetworkSpeed());
                    updateListView("WIFI Strength", getNetworkStrength());
                }
            }

            // The runnable reschedules itself, so only the removeCallbacks in onPause ends the
            // loop.
            h.postDelayed(this, 2000);
        }
    };

    /**
     * Finds the row by its label, keeps the value in the values array that the adapter draws from,
     * and rewrites the on-screen TextView.
     */
    private void updateListView(String in_name, String in_value) {
        boolean isFound = false;
        int position = 0;
        // Linear search in which the first match wins. With WIFI rows present the labels run
        // header, Network Connected, Carrier Name, Roaming, Network Type, WIFI SSID, WIFI Speed,
        // so "WIFI Speed" is found at position 6.
        for(int i = 0; i < namesList.size(); i++){
            if(namesList.get(i).equals(in_name)){
                isFound = true;
                position = i;
                break;
            }
        }

        if(isFound){
            values[position] = in_value;
            // getChildAt indexes only rows currently on screen, so the adapter position is shifted
            // by the first visible one: position 6 with first visible 2 is child 4. A row scrolled
            // off screen gives null, and only values[] changes; getView reads it when the row is
            // drawn again.
            View vs = list.getChildAt(position - list.getFirstVisiblePosition());
            if(vs != null)
            {
                TextView tv = vs.findViewById(R.id.list_view_value);
                tv.setText(in_value);
            }
        }
    }

    /**
     * A difference in any of the six cached states counts as a change. Speed and strength are left
     * out because the runnable patches them in place.
     */
    private boolean isChanged() {
        return !isNetworkConnected.equals(isConnectedToNetwork()) || !carrierName.equals(getCarrierName()) ||
                !isBluetoothOn.equals(isBluetoothOn()) || !isMobileDataOn.equals(isMobileDataOn()) || !isHotSpotOn.equals(isHotSpotOn())
                || !isGpsOn.equals(isGpsOn());
    }

    /**
     * The network block, from Roaming through Public IP, is added only when an active network
     * exists, is available and is not a failover. The Bluetooth, mobile data, hotspot and GPS rows
     * are always added, and each cached state field is refreshed as its row is built.
     */
    private void Setup() {
        namesList.clear();
        valuesList.clear();
        //section header
        namesList.add("\nNetwork ：");
        valuesList.add("");
        //network connected
        isNetworkConnected = isConnectedToNetwork();
        namesList.add("Network Connected");
        valuesList.add(isNetworkConnected);
        //carrier name
        carrierName = getCarrierName();
        namesList.add("Carrier Name");
        valuesList.add(carrierName);
        // Short-circuiting means isAvailable and isFailover, which use the active network info
        // without a null check, run only after isConnectedToNetwork has found it non-null.
        if (isNetworkConnected.equals("Yes") &&
                isAvailable().equals("Yes") &&
                isFailover().equals("No")) {
            namesList.add("Roaming");
            // An empty operator name was turned into "None" by getCarrierName, and in that case
            // roaming is shown as "None" instead of being queried.
            if (carrierName.equals("None")) {
                valuesList.add("None");
            } else {
                valuesList.add(isRoaming());
            }
            namesList.add("Network Type");
            valuesList.add(getPhoneNetworkType());

            if (getTypeName().equals("WIFI")) {
                namesList.add("WIFI SSID");
                valuesList.add(getWifiSSID());

                namesList.add("WIFI Speed");
                valuesList.add(getNetworkSpeed());

                namesList.add("WIFI Strength");
                valuesList.add(getNetworkStrength());
            }

            namesList.add("Mac Address");
            valuesList.add(getWifiMacAddress());
            namesList.add("Local IP");
            valuesList.add(getLocalIP());


            // The task writes publicIP from a background thread; the placeholder row added next is
            // overwritten once the wait loop below ends.
            new getPublicIP().execute();
            namesList.add("Public IP");
            valuesList.add("0.0.0.0");
            // Busy-wait until the public IP has been fetched and at least one second has passed
            long startTime = System.currentTimeMillis();
            while(publicIP.equals("None") || ((System.currentTimeMillis() - startTime) < 1000));
            // The == comparison matches because both sides are the same string literal, and
            // identical literals are interned.
            for(int i = 0; i < namesList.size(); i++) {
                if(namesList.get(i) == "Public IP"){
                    valuesList.set(i, publicIP);
                    break;
                }
            }
            // Resetting to "None" makes the next Setup wait for a new fetch instead of reusing
            // this answer.
            publicIP = "None";
        }
        isBluetoothOn = isBluetoothOn();
        namesList.add("Bluetooth On");
        valuesList.add(isBluetoothOn);

        if(isBluetoothOn.equals("Yes")){
            namesList.add("Bluetooth MacAddress");
            valuesList.add(getBluetoothMacAddress());
        }

        isMobileDataOn = isMobileDataOn();
        namesList.add("Mobile Data On");
        valuesList.add(isMobileDataOn);

        isHotSpotOn = isHotSpotOn();
        namesList.add("HotSpot On");
        valuesList.add(isHotSpotOn);

        isGpsOn = isGpsOn();
        namesList.add("GPS On");
        valuesList.add(isGpsOn);

        // The adapter and updateListView read these arrays, not the lists, so the arrays must be
        // rebuilt before the new adapter is set.
        names = new String[namesList.size()];
        namesList.toArray(names);
        values = new String[valuesList.size()];
        valuesList.toArray(values);

        // A fresh adapter on every rebuild makes the ListView redraw every row from the new
        // arrays.
        list = v.findViewById(R.id.list_view);
        adapter = new MyAdapter(getActivity());
        list.setAdapter(adapter);
    }

    //is Connected to Network
    private String isConnectedToNetwork() {
        // Reports "Yes" whenever any active network info exists, whatever its connection state.
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info != null) {
            return "Yes";
        }
        return "No";
    }

    //is Network Availability
    private String isAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info.isAvailable()) {
            return "Yes";
        }
        return "No";
    }

    //get Failover state
    private String isFailover() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info.isFailover()) {
            return "Yes";
        }
        return "No";
    }

    //get Carrier Name
    private String getCarrierName() {
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().
                getSystemService(Context.TELEPHONY_SERVICE);
        // An empty operator name becomes "None", which Setup uses to decide whether to query
        // roaming.
        String carrierName = telephonyManager.getNetworkOperatorName();
        if (carrierName.length() == 0) {
            carrierName = "None";
        }
        return carrierName;
    }

    //is Roaming state
    private String isRoaming() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info.isRoaming()) {
            return "Yes";
        }
        return "No";
    }

    //get IMEI
    private String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().
                getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    //get Network type name
    private String getTypeName() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        return info.getTypeName();
    }

    //get network type (WIFI / 2G / 3G / 4G)
    public String getPhoneNetworkType() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr == null) {
            return "None";
        } else {
            NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();

            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                if (activeNetInfo.getTypeName().equals("WIFI")) {
                    NetworkInfo.State st = activeNetInfo.getState();
                    if (st != null && (st == NetworkInfo.State.CONNECTED || st == NetworkInfo.State.CONNECTING)) {
                        return "WIFI";
                    }
                }

                if (activeNetInfo.getTypeName().equals("MOBILE")) {
                    NetworkInfo.State st = activeNetInfo.getState();
                    String strSubTypeName = activeNetInfo.getSubtypeName();
                    if (st != null && (st == NetworkInfo.State.CONNECTED || st == NetworkInfo.State.CONNECTING)) {
                        switch (activeNetInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:      // 2G
                            case TelephonyManager.NETWORK_TYPE_CDMA:      // 2G
                            case TelephonyManager.NETWORK_TYPE_EDGE:      // 2G
                            case TelephonyManager.NETWORK_TYPE_1xRTT:     // 2G
                            case TelephonyManager.NETWORK_TYPE_IDEN:      //2G +
                                return "2G";
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:    //3G
                            case TelephonyManager.NETWORK_TYPE_UMTS:      //3G
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:    //3G
                            case TelephonyManager.NETWORK_TYPE_HSDPA:     //3G
                            case TelephonyManager.NETWORK_TYPE_HSUPA:     //3G
                            case TelephonyManager.NETWORK_TYPE_HSPA:      //3G
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:    //3G +
                            case TelephonyManager.NETWORK_TYPE_EHRPD:     //3G +
                            case TelephonyManager.NETWORK_TYPE_HSPAP:      //3G +
                                return "3G";
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return "4G";
                            default:
                                // Subtypes outside the cases above fall back to the subtype name:
                                // a name of "WCDMA" gives "3G", and any unlisted name gives
                                // "UnKnown".
                                if (strSubTypeName.equalsIgnoreCase("TD-SCDMA")           //3G
                                        || strSubTypeName.equalsIgnoreCase("WCDMA")
                                        || strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                    return "3G";
                                } else {
                                    return "UnKnown";
                                }
                        }
                    }
                }
            }
        }
        return "None";
    }

    //get WIFI SSID
    private String getWifiSSID() {
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Every double quote is stripped from the SSID, so a name the platform reports wrapped in
        // quotes shows bare.
        return info.getSSID() != null ? info.getSSID().replace("\"", "") : "None";
    }

    //get Wifi Mac Address
    private String getWifiMacAddress() {
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String macAddress = info.getMacAddress();
        if (macAddress == null) {
            macAddress = "None";
        }
        // Null is replaced by "None" before upper-casing, so toUpperCase never runs on null.
        return macAddress.toUpperCase();
    }

    //get Local IP
    private String getLocalIP() {
        String ipAddressString = "None";
        if (getTypeName().equals("WIFI")) {//WIFI
            WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                ipAddress = Integer.reverseBytes(ipAddress);
            }

            // toByteArray yields the minimal two's-complement bytes, which is four for typical
            // addresses. An address of 0 gives one byte, getByAddress rejects that length, and the
            // catch returns "None".
            byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

            try {
                ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
            } catch (UnknownHostException ex) {
                Log.e("WIFI_IP", "Unable to get host address.");
                ipAddressString = "None";
            }
        } else if (getTypeName().equals("MOBILE")) { //Mobile
            try {
                // Every interface is scanned, and the last site-local address found wins (10/8,
                // 172.16/12 or 192.168/16). Loopback and public addresses never replace the "None"
                // default.
                Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface.getNetworkInterfaces();
                while (enumNetworkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = enumNetworkInterfaces.nextElement();
                    Enumeration<InetAddress> enumInetAddress = networkInterface.getInetAddresses();
                    while (enumInetAddress.hasMoreElements()) {
                        InetAddress inetAddress = enumInetAddress.nextElement();
                        if (inetAddress.isSiteLocalAddress()) {
                            ipAddressString = inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                Log.e("GetLocalIP", e.toString());
            }
        }

        return ipAddressString;
    }

    //get Bluetooth is on
    private String isBluetoothOn() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth hardware, which is reported as
        // "No".
        if (mBluetoothAdapter == null) {
            return "No";
        }
        if (mBluetoothAdapter.isEnabled()) {
            return "Yes";
        }
        return "No";
    }

    //get Bluetooth Mac Address
    private String getBluetoothMacAddress() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String address = "None";
        if (mBluetoothAdapter == null) {
            return address;
        }
        address = mBluetoothAdapter.getAddress();
        return address;
    }

    //get Mobile Data is on
    private String isMobileDataOn() {
        // Reads mobile data state by calling getMobileDataEnabled through reflection. Any failure,
        // such as a missing method, refused access or a failed cast, is swallowed and reported as
        // "No".
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Uses the runtime class of the manager, and getDeclaredMethod searches only that
            // class, not its superclasses.
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            return (Boolean) method.invoke(cm) ? "Yes" : "No";
        } catch (Throwable e) {
        }
        return "No";
    }

    //get WIFI HotSpot is on
    private String isHotSpotOn() {
        // Reads hotspot state by calling isWifiApEnabled on the WifiManager through reflection;
        // any failure reads as "No".
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifiManager) ? "Yes" : "No";
        } catch (Throwable ignored) {
        }
        return "No";
    }

    //get GPS is ON
    private String isGpsOn() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        try {
            // Any throwable from the provider check is treated as GPS off.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "Yes" : "No";
        } catch (Throwable ex) {
        }
        return "No";
    }

    //get Network Speed
    private String getNetworkSpeed() {
        // Uses the isNetworkConnected value cached by the last Setup, not a fresh query. A link
        // speed of 72 gives "72 Mbps", and a non-WIFI connection gives "Unknown".
        if (isNetworkConnected.equals("Yes") && getTypeName().equals("WIFI")) {
            try {
                WifiManager wifiManager =
                        (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiinfo = wifiManager.getConnectionInfo();
                if (wifiinfo != null) {
                    return wifiinfo.getLinkSpeed() + " Mbps";
                } else {
                    return 0 + " Mbps";
                }

            } catch (Throwable ignored) {
            }
        }

        return "Unknown";
    }

    private String getNetworkStrength() {
        if (isNetworkConnected.equals("Yes") && getTypeName().equals("WIFI")) {
            try {
                WifiManager wifiManager =
                        (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiinfo = wifiManager.getConnectionInfo();
                if (wifiinfo != null) {
                    // RSSI is a negative dBm reading, so a signal of -55 shows as "-55 dBm".
                    return wifiinfo.getRssi() + " dBm";
                } else {
                    return 0 + " dBm";
                }
            } catch (Throwable ignored) {
            }
        }

        return "Unknown";
    }

    //get Public IP
    public class getPublicIP extends AsyncTask<String, Integer, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            BufferedReader in = null;
            try {
                URL url = null;
                try {
                    // The checkip.url system property, when set, replaces the default endpoint.
                    url = new URL(System.getProperty("checkip.url", "http://checkip.amazonaws.com"));
                } catch (Exception e) {
                    e.printStackTrace();
                    publicIP = "0.0.0.0";
                    return null;
                }

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Half-second connect and read timeouts keep a failing fetch short before the
                // catch stores the fallback address.
                urlConnection.setConnectTimeout(500);
                urlConnection.setReadTimeout(500);
                urlConnection.connect();
                in = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // Only the first line of the response body is kept as the address.
                String line = in.readLine();
                sb.append(line);

                publicIP = sb.toString();
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                publicIP = "0.0.0.0";
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failure while closing overwrites an address that may already have been
                        // stored with the fallback.
                        publicIP = "0.0.0.0";
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String respond) {
            super.onPostExecute(respond);
        }
    }

    /**
     * Row count and contents come from the fragment's names and values arrays at draw time, so
     * changes to values[] appear the next time a row is drawn.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater myInflater;

        public MyAdapter(Context c)
        {
            myInflater = LayoutInflater.from(c);
        }

        public int getCount() {
            return names.length; } //回傳項目的總數

        public Object getItem(int position) {
            return names[position]; } //回傳project的物件
        public long getItemId(int position) {
            return position; } //回傳project的id

        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = myInflater.inflate(R.layout.custom_list_view, null);
            TextView name = v.findViewById(R.id.list_view_name);
            TextView value = v.findViewById(R.id.list_view_value);
            name.setText(names[position]);
            value.setText(values[position]);

            // The section header row is recognised by the same label text Setup adds, and both its
            // columns get red bold 16-point text.
            if(names[position].contains("Network ：")){
                name.setTextColor(Color.RED);
                name.setTextSize(16);
                name.setTypeface(null, Typeface.BOLD);
                value.setTextColor(Color.RED);
                value.setTextSize(16);
                value.setTypeface(null, Typeface.BOLD);
            }
            return v;
        }
    }
}
