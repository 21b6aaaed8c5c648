/*
 * Lists the device's contact groups and their member counts under a "Contact ：" heading. Setup
 * builds the rows, and on Android 6.0 and later it first checks READ_CONTACTS. If that permission
 * is missing, it requests it and shows only the heading; onRequestPermissionsResult calls Setup
 * again once it is granted. getContactGroup queries the groups summary and packs each group as
 * "title(account);count". It then removes duplicates and sorts the entries, and Setup splits them
 * back into the index-aligned arrays the adapter reads.
 */
package tw.alrodor.ananshop.mymobile;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

public class Fragment_Contact extends Fragment {

    private ListView list;
    /**
     * Index-aligned: row i shows names[i] beside values[i].
     */
    String[] names, values;
    View v;

    ArrayList namesList = new ArrayList();
    ArrayList valuesList = new ArrayList();
    MyAdapter adapter= null;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // Kept in a field because Setup looks up list_view inside it.
        v = inflater.inflate(R.layout.fragment_battery, container, false);

        // Runs on every view creation, so the rows come from a fresh query each time.
        Setup();

        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS)
        {
            //permission was granted, show the contact groups
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Rebuilds the rows now that the query is allowed.
                Setup();
            }
            else
            {
                // A denial, or an empty result array, leaves only the heading row.
                Toast.makeText(getActivity(), "Until you grant the permission, we canot display the names",Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void Setup()
    {

        namesList.clear();
        valuesList.clear();

        //Contact
        //---------------------------------------------------------------------------------------
        namesList.add("\nContact ：");
        valuesList.add("");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
            }else
            {
                ArrayList groupList = getContactGroup();
                String[] getgroups;

                for (int i=0;i<groupList.size();i++)
                {
                    // The title part is everything before the last ";" in the entry.
                    getgroups=groupList.get(i).toString().split(";(?=[^;]*$)");

                    // Only the last ";" splits the entry, so "Friends(a;b);12" gives
                    // "Friends(a;b)" and "12".
                    namesList.add(getgroups[0].trim());
                    valuesList.add(getgroups[1].trim());
                }
            }
        }
        else
        {
            ArrayList groupList = getContactGroup();
            String[] getgroups;

            for (int i=0;i<groupList.size();i++)
            {
                getgroups=groupList.get(i).toString().split(";(?=[^;]*$)");

                namesList.add(getgroups[0].trim());
                valuesList.add(getgroups[1].trim());
            }
        }


        names = new String[namesList.size()];
        namesList.toArray(names);

        values = new String[valuesList.size()];
        valuesList.toArray(values);

        list = v.findViewById(R.id.list_view);
        adapter=new MyAdapter(getActivity());
        list.setAdapter(adapter);
    }


    /**
     * Columns are looked up by name, and the query asks for title order. The final order, however,
     * comes from the sort below.
     */
    private ArrayList getContactGroup()
    {

        String accountName;
        String title;
        String count;
        ArrayList groupList= new ArrayList();

        String[] GROUP_PROJECTION = new String[] {
                ContactsContract.Groups._ID,
                ContactsContract.Groups.TITLE,
                ContactsContract.Groups.SUMMARY_COUNT,
                ContactsContract.Groups.SUMMARY_WITH_PHONES,
                ContactsContract.Groups.ACCOUNT_NAME,
        };

        ContentResolver contentResolver = getActivity().getApplicationContext().getContentResolver();
        Cursor gC = contentResolver.query(ContactsContract.Groups.CONTENT_SUMMARY_URI, GROUP_PROJECTION, null, null, ContactsContract.Groups.TITLE + " ASC");

        try
        {
            // With an empty cursor, isAfterLast is true at once and the loop is skipped. A null
            // cursor throws here; the catch handles it and an empty list is returned.
            gC.moveToFirst();
            while( !gC.isAfterLast())
            {

                int accountColumn = gC.getColumnIndex(ContactsContract.Groups.ACCOUNT_NAME);
                accountName = gC.getString(accountColumn);

                int titleColumn = gC.getColumnIndex(ContactsContract.Groups.TITLE);
                title = gC.getString(titleColumn);

                if(title.equals("Starred in Android"))
                {  title="Favorites";  }

                int countcolumn = gC.getColumnIndex(ContactsContract.Groups.SUMMARY_COUNT);
                count = gC.getString(countcolumn);

                // A null account or count is appended as the text "null".
                groupList.add(title+"("+accountName+");"+count);

                gC.moveToNext();
            }

            // Drops exact duplicate strings, meaning the same title, account and count, keeping
            // the first. The sort then orders by the whole string using case-sensitive String
            // order.
            LinkedHashSet<String> s = new LinkedHashSet();
            s.addAll(groupList);
            groupList.clear();
            groupList.addAll(s);
            Collections.sort(groupList);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on both normal and failed paths. The null check covers a query that returned no
            // cursor.
            if (gC != null)
                gC.close();
        }

        return   groupList;
    }




    /**
     * Reads the fragment's names and values arrays each time a row is asked for.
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

            // Inflates a new custom_list_view3 row on every call and ignores convertView.
            View view = myInflater.inflate(R.layout.custom_list_view3, null);
            TextView name = view.findViewById(R.id.list_view_name);
            TextView value = view.findViewById(R.id.list_view_value);

            name.setText(names[position]);
            value.setText(values[position]);

            // Only a name containing "Contact ：" is styled as the red bold heading.
            if(names[position].contains("Contact ："))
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
