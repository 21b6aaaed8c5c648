/*
 * Shows the ambient light reading in lux and swaps a bulb image by brightness band on each sensor
 * event. The listener is registered in onCreate and unregistered in onDestroy. Tapping the reading
 * or the image opens a three-button dialog. As on the accelerometer screen, each dialog replaces
 * the shared MediaPlayer, and onDestroy releases the last one.
 */
package tw.alrodor.ananshop.mymobile;

import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class Sensor_Light extends AppCompatActivity implements SensorEventListener
{
	SensorManager sensorManager;
	Sensor sensor;
	TextView sensor_light_value;
	/**
	 * Its image is set by onSensorChanged, and a tap on it opens its own dialog.
	 */
	ImageView light_view;
	MediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sensor_light);

		//取出元件
		ImageView returnButton = findViewById(R.id.return_sensor_light);

		//設定監聽器
		returnButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish(); //關閉此畫面
			}
		});

		light_view = findViewById(R.id.lightView);
		sensor_light_value = findViewById(R.id.sensor_light_value);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The light sensor reports a single value, values[0], in lux.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

		sensor_light_value.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Show_L_AlertDialog();
			}
		});

		light_view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Show_View_AlertDialog();
			}
		});

	}

	private void Show_L_AlertDialog()
	{
		// As in the other dialog, mPlayer is released and replaced, and YEE plays the most
		// recently created player.
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = MediaPlayer.create(this, R.raw.yee);
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle("Flux Value\uff1a");
		MyAlertDialog.setMessage("Illuminance.");
		MyAlertDialog.setIcon(R.drawable.light0);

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

	private void Show_View_AlertDialog()
	{
		// Same player swap as Show_L_AlertDialog: the previous player is released before a new one
		// is created.
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = MediaPlayer.create(this, R.raw.yee);
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle("Light Bulb ~~");
		MyAlertDialog.setMessage("The simulation of lux. ");
		// Both dialogs use the light0 image as their icon.
		MyAlertDialog.setIcon(R.drawable.light0);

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

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops sensor callbacks, then frees the remaining player if one exists.
		sensorManager.unregisterListener(this);
		if (mPlayer != null)
			mPlayer.release();
	}

	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int i)
	{

	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent)
	{
		// Same signed four-decimal pattern as the accelerometer screen, e.g. 250 lux shows as
		// "+250.0000 lux".
		DecimalFormat df = new DecimalFormat("+0.0000;-0.0000");
		// Plain text is enough here because the unit needs no markup.
		sensor_light_value.setText(" Flux Value\uff1a " + df.format(sensorEvent.values[0]) + " lux");

		// Illuminance and IMAGE
		if (sensorEvent.values[0] <= 1)
		{
			// Bands are tested from lowest upward and each bound is inclusive: 1 lux or less shows
			// light0, 30 shows light1, 250 shows light3 and 1000 shows light4.
			light_view.setImageResource(R.drawable.light0);
		}
		else if (sensorEvent.values[0] <= 30)
		{
			light_view.setImageResource(R.drawable.light1);
		}
		else if (sensorEvent.values[0] <= 100)
		{
			light_view.setImageResource(R.drawable.light2);
		}
		else if (sensorEvent.values[0] <= 500)
		{
			light_view.setImageResource(R.drawable.light3);
		}
		else if (sensorEvent.values[0] <= 1000)
		{
			light_view.setImageResource(R.drawable.light4);
		}
		else if (sensorEvent.values[0] <= 15000)
		{
			// Readings above 15000 match no branch, so the image stays as it was before the event.
			light_view.setImageResource(R.drawable.light5);
		}
	}
}
