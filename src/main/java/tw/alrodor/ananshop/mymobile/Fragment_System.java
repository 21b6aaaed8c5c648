/*
 * Collects build and runtime facts about the device in onCreate, pairing a label in namesList with
 * a value in valuesList at the same index. In onCreateView it copies both lists into arrays, which
 * MyAdapter shows as rows. The order of the add calls is the row order on screen. The first pair
 * is a header row with an empty value, which getView draws bold and red. Most values pass through
 * Capitalize, and the root check combines three probes, one of which starts a shell process.
 */
package tw.alrodor.ananshop.mymobile;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Fragment_System extends Fragment
{
	/**
	 * Filled from namesList in onCreateView and read by MyAdapter by position; values must keep
	 * the same length and order.
	 */
	String[] names;
	String[] values;

	/**
	 * Each add here must be matched by one add to valuesList, or labels and values shift out of
	 * step on screen.
	 */
	ArrayList namesList = new ArrayList();
	ArrayList valuesList = new ArrayList();

	int[] logos;
	private ListView list;
	MyAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The leading newline and the full-width colon form the header text that getView matches
		// to style this row.
		namesList.add("\nSystem \uff1a");
		valuesList.add("");

		namesList.add("Android Version");
		valuesList.add(GetRelease());

		namesList.add("API Level");
		valuesList.add(GetSdkInt());

		namesList.add("Bootloader");
		valuesList.add(GetBootloader());

		namesList.add("Build ID");
		valuesList.add(GetDisplay());

		namesList.add("Kernel Version");
		valuesList.add(GetIncremental());

		namesList.add("CodeName Level");
		valuesList.add(GetCodeName());

		namesList.add("Java VM");
		valuesList.add(GetJavaVM());

		namesList.add("OpenGL ES");
		valuesList.add(GetOpenGL());

		namesList.add("Root Access");
		// isDeviceRooted returns "Yes" or "No" and may start an external command, so this runs
		// while onCreate runs.
		valuesList.add(isDeviceRooted());

		namesList.add("Release Date");
		valuesList.add(GetTime());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_system, container, false);

		// Rebuilt on every onCreateView from lists filled once in onCreate, so recreating the view
		// does not duplicate rows.
		names = new String[namesList.size()];
		namesList.toArray(names);

		values = new String[valuesList.size()];
		valuesList.toArray(values);

		list = v.findViewById(R.id.list_view);
		adapter = new MyAdapter(getActivity());
		list.setAdapter(adapter);

		return v;
	}

	// This Android Version
	private String GetRelease()
	{
		return  Capitalize(Build.VERSION.RELEASE);
	}

	// SDK API level (the Android version release)
	private String GetSdkInt()
	{
		return Capitalize(Build.VERSION.SDK_INT+"");
	}

	// 取得開機載入程式版本號碼
	private String GetBootloader()
	{
		return Capitalize(Build.BOOTLOADER);
	}

	// This build ID string meant for displaying to the user
	private String GetDisplay()
	{
		return Capitalize(Build.DISPLAY);
	}

	// Kernel version
	private String GetIncremental()
	{
		// Joins the os.version property with the incremental build value in parentheses.
		return System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
	}

	// If this is a pre-release build, this is the OS development codename.  e.g. "REL", "M3", "N", etc???
	private String GetCodeName()
	{
		return Capitalize(Build.VERSION.CODENAME);
	}

	// 取得 Java VM 版本 JVM (Java Virtual Machine
	private String GetJavaVM()
	{
		return System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version");
	}

	// OpenGL ES version
	private String GetOpenGL()
	{
		// getActivity is called from onCreate, where the fragment is already attached to its
		// activity.
		ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configInfo = activityManager.getDeviceConfigurationInfo();
		String result;

		// When the device reports GL_ES_VERSION_UNDEFINED, the row falls back to "1.0".
		if (configInfo.reqGlEsVersion != ConfigurationInfo.GL_ES_VERSION_UNDEFINED)
		{
			result = configInfo.getGlEsVersion();
		}
		else
		{
			result = "1.0";
		}

		return  result;
	}

	// This build time
	private String GetTime()
	{
		// Build.TIME is milliseconds since the epoch; the formatter uses the default locale and
		// time zone, so the shown date depends on device settings.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return  sDateFormat.format(new Date(Build.TIME));
	}

	// Root Access
	public String isDeviceRooted()
	{
		// The checks short-circuit in order: the file probes run only if the build tags lack
		// "test-keys", and the which command runs only if no listed file exists.
		return checkRootMethod1() || checkRootMethod2() || checkRootMethod3() ? "Yes" : "No";
	}

	private boolean checkRootMethod1()
	{
		String buildTags = android.os.Build.TAGS;
		return buildTags != null && buildTags.contains("test-keys");
	}

	private boolean checkRootMethod2()
	{
		String[] paths =
		{
			"/system/app/Superuser.apk",
			"/sbin/su",
			"/system/bin/su",
			"/system/xbin/su",
			"/data/local/xbin/su",
			"/data/local/bin/su",
			"/system/sd/xbin/su",
			"/system/bin/failsafe/su",
			"/data/local/su"
		};

		// A single existing path is enough for a true result.
		for (String path : paths)
		{
			if (new File(path).exists())
				return true;
		}

		return false;
	}

	private boolean checkRootMethod3()
	{
		Process process = null;
		try
		{
			// If which finds no su it prints no line, so readLine returns null and the result is
			// false.
			process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			return in.readLine() != null;
		}
		catch (Throwable t)
		{
			// Any failure, including a missing which binary, counts as not rooted.
			return false;
		}
		finally
		{
			// The process is destroyed on every path, including after the return inside the try
			// block.
			if (process != null)
			{
				process.destroy();
			}
		}
	}

	// 每個單字字首轉大寫
	public String Capitalize(String str)
	{
		// Null or empty input is returned unchanged.
		if(!TextUtils.isEmpty(str))
		{
			char[] arr = str.toCharArray();
			// Starts true so the first letter is raised; only whitespace sets it true again, so
			// digits or punctuation before a letter leave it pending. Example: "1x y" becomes "1X
			// Y", and "rel" becomes "Rel".
			boolean capitalizeNext = true;

			String phrase = "";

			for (char c : arr)
			{
				if (capitalizeNext && Character.isLetter(c))
				{
					phrase += Character.toUpperCase(c);
					capitalizeNext = false;
					continue;
				}
				else if (Character.isWhitespace(c))
					capitalizeNext = true;

				phrase += c;
			}

			return phrase;

		}

		return str;
	}

	public class MyAdapter extends BaseAdapter
	{
		private LayoutInflater myInflater;

		public MyAdapter(Context c)
		{
			myInflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount()
		{
			// Row count comes from the names array, which onCreateView builds before setting the
			// adapter.
			return names.length;
		}

		@Override
		public Object getItem(int position)
		{
			return names[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = myInflater.inflate(R.layout.custom_list_view, null);
			TextView name = view.findViewById(R.id.list_view_name);
			TextView value = view.findViewById(R.id.list_view_value);

			name.setText(names[position]);
			value.setText(values[position]);

			// Title Setttings
			if (names[position].contains("System \uff1a"))
			{
				// Only the header row, found by its label text, gets red bold 16sp text on both
				// views.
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
