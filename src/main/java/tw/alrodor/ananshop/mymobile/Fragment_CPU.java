/*
 * Shows a two-column list of processor details read from /proc/cpuinfo, /proc/stat and the
 * /sys/devices/system/cpu entries, and keeps the per-core clock and usage rows current while the
 * fragment is resumed. Setup builds parallel name and value lists, copies them into the names and
 * values arrays the adapter reads, and attaches a new adapter. While resumed, the runnable on
 * handler h rereads each core's current frequency and starts a background usage sample, and both
 * results go back through updateListView, which finds a row by its name. onPause stops that loop
 * and sets isInit, so the next onCreateView runs Setup again.
 */
package tw.alrodor.ananshop.mymobile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

public class Fragment_CPU extends Fragment {

    private ListView list;
    /**
     * Index-aligned: row i shows names[i] beside values[i]. values is also rewritten in place by
     * updateListView.
     */
    String[] names, values;
    View v;

    /**
     * Filled in Setup in row order. namesList is kept after the arrays are made so updateListView
     * can search it for a row name.
     */
    ArrayList namesList = new ArrayList();
    ArrayList valuesList = new ArrayList();
    MyAdapter adapter= null;
    /**
     * Lets onCreateView run Setup only when this is set. It is cleared there and set again in
     * onPause.
     */
    boolean isInit=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // Kept in a field because Setup looks up the list view inside it.
        v = inflater.inflate(R.layout.fragment_cpu, container, false);

        if (isInit)
        {
            isInit = false;
            Setup();
        }

        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A zero delay runs the first refresh on a later pass of the message loop, also after a
        // pause; run then re-posts itself.
        h.postDelayed(run, 0);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Stops the refresh loop while paused. A usage task that has already started can still
        // finish and call updateListView.
        h.removeCallbacks(run);
        isInit = true;
    }

    final Handler h = new Handler();
    /**
     * Runs on the looper h was created on; the 360 ms usage sample is taken by a background task,
     * which sets the row when it ends.
     */
    Runnable run = new Runnable()
    {
        @Override
        public void run()
        {
            // Each entry looks like "#CPU 0;1804 MHz". The part before ";" equals the row name
            // Setup gave that core.
            ArrayList coresValueList = getCoresValue();
            String[] vals;

            for(int i=0; i<coresValueList.size(); i++)
            {
                vals = coresValueList.get(i).toString().split(";");

                if(vals.length>1)
                {
                    updateListView(vals[0].trim(),vals[1].trim());
                }
            }

            // getCpuUsage sleeps 360 ms, so it runs off the looper thread. onPostExecute then
            // writes the row on the main thread.
            new AsyncTask<Void, Void, String>()
            {
                @Override
                protected String doInBackground(Void... params)
                {
                    return getCpuUsage();
                }

                @Override
                protected void onPostExecute(String usage)
                {
                    updateListView("CPU Usage", usage);
                }
            }.execute();

            // The next tick is scheduled 1000 ms after this one ends, plus file read time.
            h.postDelayed(this, 1000);
        }
    };

    /**
     * Updates the row whose name first equals in_name: its entry in values, which a row re-created
     * by scrolling shows, and its view if on screen. A name that was not added in Setup is ignored.
     */
    private void updateListView(String in_name,String in_value)
    {
        boolean isFound = false;
        int position = 0;
        View vs =null;
        TextView tv;

        for (int i=0;i<namesList.size();i++)
        {
            if(namesList.get(i).equals(in_name))
            {
                isFound = true;
                position = i;
                break;
            }
        }

        if(isFound)
        {
            values[position] = in_value;
            // getChildAt counts only the children on screen, so the adapter position is shifted by
            // the first visible one. For example, row 7 with rows 5 and up showing is child 2. A
            // row off screen gives null and only its values entry changes.
            vs = list.getChildAt(position -  list.getFirstVisiblePosition());

            if(vs != null)
            {
                tv = vs.findViewById(R.id.list_view_value);
                tv.setText(in_value);
            }
        }


    }

    /**
     * Adds rows in a fixed order: the CPU heading, the model name from the first processor block,
     * architecture, cores, clock range, one row per core, usage, then the Other Information
     * heading with the remaining fields of that block. The usage sample runs on the calling
     * thread, so Setup blocks for about 360 ms.
     */
    private void Setup()
    {
        namesList.clear();
        valuesList.clear();

        String[] vals;

        // Keeps "CPU ：" in the text because getView picks heading rows by that substring.
        namesList.add("\nCPU ：");
        valuesList.add("");
        try {

            Scanner s = new Scanner(new File("/proc/cpuinfo"));
            while (s.hasNextLine()) {
                // Lines without ": " give one part and are skipped. The tab in "model name\t: X"
                // is removed by trim.
                vals = s.nextLine().split(": ");

                if(vals.length>1) {

                    // Reading stops at the "processor : 1" line, so only fields before it, from
                    // the first block, are used.
                    if(vals[0].trim().equals("processor") && vals[1].trim().equals("1"))
                        break;

                    if(vals[0].trim().toLowerCase().equals("model name"))
                    {

                        // Capitalize turns "model name" into "Model Name".
                        String name = vals[0].trim().replace("_", " ");
                        namesList.add(Capitalize(name));
                        valuesList.add(vals[1].trim());
                    }


                }

            }
            s.close();

        } catch (Exception e) {

        }


        namesList.add("Architecture");
        valuesList.add(getArchitecture());

        namesList.add("Cores");
        valuesList.add(getNumberOfCores());

        namesList.add("Clock Speed");
        valuesList.add(getCoresRange());


        // Creates the rows "#CPU 0", "#CPU 1" and so on, which the runnable later updates by those
        // names.
        ArrayList coresValueList = getCoresValue();


        for(int i=0; i<coresValueList.size(); i++)
        {

            vals = coresValueList.get(i).toString().split(";");

            if(vals.length>1) {
                namesList.add(vals[0].trim());
                valuesList.add(vals[1].trim());
            }


        }


        //CPU Usage
        //---------------------------------------------------------------------------------------

        namesList.add("CPU Usage");
        valuesList.add(getCpuUsage());


        namesList.add("\nOther Information ：");
        valuesList.add("");

        try {

            Scanner s = new Scanner(new File("/proc/cpuinfo"));
            while (s.hasNextLine()) {
                vals = s.nextLine().split(": ");


                if(vals.length>1) {

                    if(vals[0].trim().equals("processor") && vals[1].trim().equals("1"))
                       break;

                    // These keys are already shown above or are left out. Every other key before
                    // processor 1 gets a row.
                    if(vals[0].trim().toLowerCase().equals("processor") ||
                       vals[0].toLowerCase().trim().equals("model name") ||
                       vals[0].toLowerCase().trim().equals("cpu cores") ||
                       vals[0].toLowerCase().trim().equals("cpu mhz") ||
                       vals[0].toLowerCase().trim().equals("flags"))
                       continue;


                    // Underscores become spaces before capitalizing, so "a_b c" becomes "A B C".
                    String name = vals[0].trim().replace("_", " ");
                    namesList.add(Capitalize(name));
                    valuesList.add(vals[1].trim());

                }

            }
            s.close();

        } catch (Exception e) {

        }



        // The adapter and updateListView work on these arrays. An empty list still gets the two
        // heading rows.
        names = new String[namesList.size()];
        namesList.toArray(names);

        values = new String[valuesList.size()];
        valuesList.toArray(values);

        list = v.findViewById(R.id.list_view);
        adapter=new MyAdapter(getActivity());
        // A fresh adapter on each Setup makes the list draw again from the new arrays.
        list.setAdapter(adapter);
    }

    private String getArchitecture()
    {
        return System.getProperty("os.arch");
    }

    private String getNumberOfCores() {
        // From API 17 this uses the runtime's processor count. On older versions it counts the
        // cpuN entries in sysfs.
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? String.valueOf(Runtime.getRuntime().availableProcessors()) : String.valueOf(getNumCoresOldPhones());
    }


    private int getNumCoresOldPhones() {
        // Stays at 1 if the listing throws. For example, a null result from listFiles makes
        // files.length throw, and the catch keeps the default.
        int numCores=1;
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            class CpuFilter implements FileFilter {
                @Override public boolean accept(File pathname) {
                    //Check if filename is "cpu", followed by digits
                    if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            //Return the number of cores (virtual CPU devices)
            File[] files = dir.listFiles(new CpuFilter());
            numCores= files.length;

        } catch(Exception e) {

        }
        return numCores;
    }



    /**
     * Reads the aggregate first line of /proc/stat twice, 360 ms apart. It returns the busy ticks
     * between the samples over the total ticks between them, as a percentage with two decimals.
     * Busy is fields 1–3 plus 6–8, and idle is 4–5. For example, if busy grows by 30 and idle by
     * 90, the result is 100 × 30 / 120 = "25.00 %".
     */
    private String getCpuUsage() {
        String s;

        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            // The " +" split merges runs of spaces, so toks[0] is the line label and toks[4] and
            // toks[5] (iowait) are read as the idle count.
            String[] toks = reader.readLine().split(" +");
            //get IDLE1
            long idle1 = Long.parseLong(toks[4]) + Long.parseLong(toks[5]);

            //get busy time 1
            long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            try {
                //wait
                Thread.sleep(360);

            } catch (Exception e) {
            }

            // Goes back to the start and reads the first line again, giving the counters as they
            // stand after the sleep.
            reader.seek(0);
            String load = reader.readLine();
            reader.close();

            toks = load.split(" +");

            //get IDLE2
            long idle2 = Long.parseLong(toks[4]) + Long.parseLong(toks[5]);

            //get busy time 2
            long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            // The float factor makes the division fractional even though every counter is a long.
            s = String.format("%.2f", 100.0f * (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1))) + " %";

        } catch (IOException ex) {
            ex.printStackTrace();
            // On a read failure the row shows "0.00 %".
            s = "0.00 %";
        }

        return s;
    }


    /**
     * Reads each core's scaling_cur_freq in kHz and divides by 1000 using integer division, so
     * 1804800 becomes "1804 MHz". The first exception ends the loop: entries for earlier cores are
     * kept and later cores are dropped.
     */
    private ArrayList getCoresValue(){

        ArrayList coresValueList= new ArrayList();

        try {
            File[] cpuFiles = getCPUs();
            int coresNumber=getNumberOfCoresInt();

            for (int i=0;i< coresNumber;i++)
            {

                String path_scaling_cur_freq = cpuFiles[i].getAbsolutePath() + "/cpufreq/scaling_cur_freq";
                String scaling_cur_freq = cmdCat(path_scaling_cur_freq);
                // cmdCat returns "0" when cat prints nothing, so a missing frequency file shows "0
                // MHz" instead of throwing.
                long scaling_cur_freq_value= Long.parseLong(scaling_cur_freq)/1000;

                coresValueList.add("#CPU " + i + ";"+scaling_cur_freq_value + " MHz");
            }
        } catch (Exception e) {
        }

        return coresValueList;
    }


    /**
     * Uses only the first listed cpu entry's min and max. Any failure leaves the "0 MHz - 0 MHz"
     * default.
     */
    private String getCoresRange() {
        String coresFreqRange= "0 MHz - 0 MHz";


        try {
            File[] cpuFiles = getCPUs();

            String path_cpuinfo_min_freq = cpuFiles[0].getAbsolutePath() + "/cpufreq/cpuinfo_min_freq";
            String path_cpuinfo_max_freq = cpuFiles[0].getAbsolutePath() + "/cpufreq/cpuinfo_max_freq";
            long cpuinfo_min_freq= Long.parseLong(cmdCat(path_cpuinfo_min_freq))/1000;
            long cpuinfo_max_freq= Long.parseLong(cmdCat(path_cpuinfo_max_freq))/1000;


            coresFreqRange = cpuinfo_min_freq + " MHz - " + cpuinfo_max_freq + " MHz";
        } catch (Exception e) {
        }

        return coresFreqRange;
    }


    private int getNumberOfCoresInt()
    {
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Runtime.getRuntime().availableProcessors() : getNumCoresOldPhones();
    }

    private File[] getCPUs()
    {
        File dir = new File("/sys/devices/system/cpu/");
        //Filter to only list the devices we care about
        class CpuFilter implements FileFilter {
            @Override public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by digits
                if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        //List the virtual CPU devices
        return dir.listFiles(new CpuFilter());
    }

    /**
     * Runs cat as a child process and reads its stdout byte by byte, one char per byte, with
     * newlines removed. Stderr is not read. The result is "0" when the output is empty or the
     * process fails to start.
     */
    private String cmdCat(String f)
    {
        String []command={"cat", f};
        StringBuilder cmdReturn=new StringBuilder();
        String freq="0";

        try {
            ProcessBuilder processBuilder = new ProcessBuilder(command);
            Process process = processBuilder.start();
            InputStream inputStream = process.getInputStream();

            int c;

            while ((c = inputStream.read()) != -1)
            {
                cmdReturn.append((char)c);
            }

            // Called only after the stream reaches its end, so the whole output has been
            // collected.
            process.destroy();
            freq= cmdReturn.toString().replace("\n", "");

            if(freq.isEmpty())
            {
                freq="0";
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return freq;
    }

    /**
     * Uppercases the first letter at the start and after each whitespace, and keeps every other
     * character. A non-letter does not use up the flag, so "2nd" becomes "2Nd". Null or empty
     * input is returned as is.
     */
    public String Capitalize(String str) {

        if (!TextUtils.isEmpty(str)){

            char[] arr = str.toCharArray();
            boolean capitalizeNext = true;

            String phrase = "";
            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase += Character.toUpperCase(c);
                    capitalizeNext = false;
                    continue;
                }else if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase += c;
            }

            str=phrase;
        }
        return str;

    }


    /**
     * Reads the fragment's current names and values arrays on each call, so it shows whatever
     * Setup or updateListView last stored there.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater myInflater;

        public MyAdapter(Context c){
            myInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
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

            // Inflates a new row on every call and ignores convertView. That is why scrolled-in
            // rows take their text from values.
            View view = myInflater.inflate(R.layout.custom_list_view, null);
            TextView name = view.findViewById(R.id.list_view_name);
            TextView value = view.findViewById(R.id.list_view_value);

            name.setText(names[position]);
            value.setText(values[position]);

            // Heading rows are found by substring, so only names containing these texts are drawn
            // red and bold.
            if(names[position].contains("CPU ：") || names[position].contains("Other Information ："))
            {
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
