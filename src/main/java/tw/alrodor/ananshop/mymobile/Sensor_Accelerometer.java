/*
 * Shows live accelerometer readings for three axes plus the length of the combined vector,
 * refreshed on each sensor event, and colours the axis with the largest magnitude red. The
 * activity registers itself as the listener in onCreate and unregisters in onDestroy, so updates
 * arrive only between those calls. Tapping any of the four readings opens a dialog with OK, YEE
 * and NO buttons. Each dialog stores a new MediaPlayer in the shared mPlayer field, and onDestroy
 * releases whichever player is left.
 */
package tw.alrodor.ananshop.mymobile;

import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class Sensor_Accelerometer extends AppCompatActivity implements SensorEventListener
{
	/**
	 * Kept as a field so onDestroy can unregister the same listener.
	 */
	SensorManager sensorManager;
	Sensor sensor;
	/**
	 * Written by onSensorChanged on every event; onCreate wires each one to its own info dialog.
	 */
	TextView sensor_accelerometer_x_value, sensor_accelerometer_y_value, sensor_accelerometer_z_value, sensor_accelerometer_g_value;
	/**
	 * Holds at most one player at a time; the dialogs release the old one before making the next,
	 * and onDestroy releases the last.
	 */
	MediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sensor_accelerometer);

		//取出元件
		ImageView returnButton = findViewById(R.id.return_sensor_accelerometer);

		//設定監聽器
		returnButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish(); //關閉此畫面
			}
		});

		sensor_accelerometer_x_value = findViewById(R.id.sensor_accelerometer_x_value);
		sensor_accelerometer_y_value = findViewById(R.id.sensor_accelerometer_y_value);
		sensor_accelerometer_z_value = findViewById(R.id.sensor_accelerometer_z_value);
		sensor_accelerometer_g_value = findViewById(R.id.sensor_accelerometer_g_value);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// SENSOR_DELAY_NORMAL sets the event rate, and each event rewrites all four text views.
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

		// The four click listeners differ only in the dialog they open.
		sensor_accelerometer_x_value.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Show_X_AlertDialog();
			}
		});

		sensor_accelerometer_y_value.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Show_Y_AlertDialog();
			}
		});

		sensor_accelerometer_z_value.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Show_Z_AlertDialog();
			}
		});

		sensor_accelerometer_g_value.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Show_G_AlertDialog();
			}
		});


	}

	/**
	 * Each dialog releases mPlayer and replaces it with a new player. The YEE button reads the field when clicked,
	 * so it plays the most recently created player.
	 */
	private void Show_X_AlertDialog()
	{
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = MediaPlayer.create(this, R.raw.yee);
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle("X Axis Value\uff1a");
		// Html.fromHtml renders the small superscript 2 in the unit m/s².
		MyAlertDialog.setMessage(Html.fromHtml("Measures the acceleration force in m/s<small><sup>2</sup></small> that is applied to a device on Lying physical axes (x)."));

		// OK and NO only show a short toast; none of the buttons changes the sensor display.
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(getApplicationContext(), "Good~~", Toast.LENGTH_SHORT).show();
			}
		};

		MyAlertDialog.setPositiveButton("OK", OkClick);

		DialogInterface.OnClickListener NeutralClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(getApplicationContext(), "YEE~~", Toast.LENGTH_SHORT).show();
				mPlayer.start();
			}
		};

		MyAlertDialog.setNeutralButton("YEE", NeutralClick);

		DialogInterface.OnClickListener CancelClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(getApplicationContext(), "Or What ??", Toast.LENGTH_SHORT).show();
			}
		};

		MyAlertDialog.setNegativeButton("NO", CancelClick);
		MyAlertDialog.show();
	}

	/**
	 * Same three-button dialog and player swap as the X axis, with the text for the y axis.
	 */
	private void Show_Y_AlertDialog()
	{
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = MediaPlayer.create(this, R.raw.yee);
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle("Y Axis Value\uff1a");
		MyAlertDialog.setMessage(Html.fromHtml("Measures the acceleration force in m/s<small><sup>2</sup></small> that is applied to a device on Vertical physical axes (y)."));

		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(getApplicationContext(), "Good~~", Toast.LENGTH_SHORT).show();
			}
		};

		MyAlertDialog.setPositiveButton("OK", OkClick);

		DialogInterface.OnClickListener NeutralClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(getApplicationContext(), "YEE~~", Toast.LENGTH_SHORT).show();
				mPlayer.start();
			}
		};

		MyAlertDialog.setNeutralButton("YEE", NeutralClick);

		DialogInterface.OnClickListener CancelClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(getApplicationContext(), "Or What ??", Toast.LENGTH_SHORT).show();
			}
		};

		MyAlertDialog.setNegativeButton("NO", CancelClick);
		MyAlertDialog.show();
	}

	/**
	 * Same pattern again for the z axis.
	 */
	private void Show_Z_AlertDialog()
	{
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = MediaPlayer.create(this, R.raw.yee);
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle("Z Axis Value\uff1a");
		MyAlertDialog.setMessage(Html.fromHtml("Measures the acceleration force in m/s<small><sup>2</sup></small> that is applied to a device on Horizontal physical axes (z)."));

		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(getApplicationContext(), "Good~~", Toast.LENGTH_SHORT).show();
			}
		};

		MyAlertDialog.setPositiveButton("OK", OkClick);

		DialogInterface.OnClickListener NeutralClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(getApplicationContext(), "YEE~~", Toast.LENGTH_SHORT).show();
				mPlayer.start();
			}
		};

		MyAlertDialog.setNeutralButton("YEE", NeutralClick);

		DialogInterface.OnClickListener CancelClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(getApplicationContext(), "Or What ??", Toast.LENGTH_SHORT).show();
			}
		};

		MyAlertDialog.setNegativeButton("NO", CancelClick);
		MyAlertDialog.show();
	}

	/**
	 * Same pattern for the combined value; its message has no markup, so it is set as plain text.
	 */
	private void Show_G_AlertDialog()
	{
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = MediaPlayer.create(this, R.raw.yee);
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);

		MyAlertDialog.setTitle("Gravity Value\uff1a");
		MyAlertDialog.setMessage("The force of gravity which is calculated by the three ACCELEROMETER above.");

		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(getApplicationContext(), "Good~~", Toast.LENGTH_SHORT).show();
			}
		};
		MyAlertDialog.setPositiveButton("OK", OkClick);

		DialogInterface.OnClickListener NeutralClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(getApplicationContext(), "YEE~~", Toast.LENGTH_SHORT).show();
				mPlayer.start();
			}
		};

		MyAlertDialog.setNeutralButton("YEE", NeutralClick);

		DialogInterface.OnClickListener CancelClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(getApplicationContext(), "Or What ??", Toast.LENGTH_SHORT).show();
			}
		};

		MyAlertDialog.setNegativeButton("NO", CancelClick);
		MyAlertDialog.show();
	}

	/**
	 * Unregistering stops sensor events from reaching views of the destroyed activity; the player
	 * is freed only if a dialog created one.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		sensorManager.unregisterListener(this);
		if (mPlayer != null)
			mPlayer.release();
	}

	/**
	 * Accuracy changes are ignored; readings are shown whatever their reported accuracy.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent)
	{
		// Positive numbers get a "+" prefix and negative a "-", both with four decimals, e.g. 9.81
		// becomes "+9.8100" and -0.5 becomes "-0.5000".
		DecimalFormat df = new DecimalFormat("+0.0000;-0.0000");
		 //android.hardware.Sensor.TYPE_ACCELEROMETER Units are m/s^2
		double g = Math.sqrt(sensorEvent.values[0] * sensorEvent.values[0] + sensorEvent.values[1] * sensorEvent.values[1] + sensorEvent.values[2] * sensorEvent.values[2]);
		// g is the Euclidean length sqrt(x² + y² + z²); a device lying still near (0, 0, 9.81)
		// shows about +9.8100, and readings (3, -4, 0) show +5.0000.
		String Gravity = " Gravity Value\uff1a" + df.format(g) + " m/s<small><sup>2</sup></small>";

		// Each line joins a label, the formatted axis value and the unit as HTML, so the
		// superscript renders.
		sensor_accelerometer_x_value.setText(Html.fromHtml(" X Axis Value\uff1a " + df.format(sensorEvent.values[0]) + " m/s<small><sup>2</sup></small>"));
		sensor_accelerometer_y_value.setText(Html.fromHtml(" Y Axis Value\uff1a " + df.format(sensorEvent.values[1]) + " m/s<small><sup>2</sup></small>") );
		sensor_accelerometer_z_value.setText(Html.fromHtml(" Z Axis Value\uff1a " + df.format(sensorEvent.values[2]) + " m/s<small><sup>2</sup></small>"));
		sensor_accelerometer_g_value.setText(Html.fromHtml(Gravity));
		// The combined line is set blue on every update; only the axis lines change colour below.
		sensor_accelerometer_g_value.setTextColor(Color.BLUE);

		// Highlight the axis with the largest magnitude
		double x = sensorEvent.values[0] * sensorEvent.values[0];
		// Comparing squares ranks magnitudes regardless of sign. Example: (3, -4, 0) gives 9, 16
		// and 0, so Y turns red.
		double y = sensorEvent.values[1] * sensorEvent.values[1];
		double z = sensorEvent.values[2] * sensorEvent.values[2];

		// Ties go to the earlier axis: with equal x and y squares this branch wins and X is red.
		if (x >= y && x >= z)
		{
			// Each branch sets all three colours, so the axis highlighted by the previous event is
			// reset to black.
			sensor_accelerometer_x_value.setTextColor(Color.RED);
			sensor_accelerometer_y_value.setTextColor(Color.BLACK);
			sensor_accelerometer_z_value.setTextColor(Color.BLACK);
		}
		else if(y >= x && y >= z)
		{
			sensor_accelerometer_y_value.setTextColor(Color.RED);
			sensor_accelerometer_x_value.setTextColor(Color.BLACK);
			sensor_accelerometer_z_value.setTextColor(Color.BLACK);
		}
		else if(z >= x && z >= y)
		{
			sensor_accelerometer_z_value.setTextColor(Color.RED);
			sensor_accelerometer_y_value.setTextColor(Color.BLACK);
			sensor_accelerometer_x_value.setTextColor(Color.BLACK);
		}


	}
}
