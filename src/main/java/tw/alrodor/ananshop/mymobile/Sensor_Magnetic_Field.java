/*
 * Shows live readings from the device's default magnetic field sensor in microtesla. There is one
 * text view for each axis and a fourth for the net field strength. onCreate binds the views,
 * registers the activity as the sensor listener and makes each view open a dialog that explains
 * its value when tapped. onSensorChanged then rewrites all four views on every reading. The four
 * dialog methods share one MediaPlayer field, and onDestroy unregisters the listener and releases
 * whatever player is left.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class Sensor_Magnetic_Field extends AppCompatActivity implements SensorEventListener {

    /**
     * All four views are assigned in onCreate before the listener is registered, so
     * onSensorChanged can write to them from the first reading.
     */
    TextView sensor_magnetic_field_x_value, sensor_magnetic_field_y_value, sensor_magnetic_field_z_value, sensor_magnetic_field_t_value;
    SensorManager sensorManager;
    Sensor sensor;
    /**
     * Null until a dialog first opens, which is why the dialog methods and onDestroy check for
     * null before releasing it.
     */
    MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensor_magnetic_field);

        ImageView returnButton = findViewById(R.id.return_sensor_magnetic_field);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sensor_magnetic_field_x_value = findViewById(R.id.sensor_magnetic_field_x_value);
        sensor_magnetic_field_y_value = findViewById(R.id.sensor_magnetic_field_y_value);
        sensor_magnetic_field_z_value = findViewById(R.id.sensor_magnetic_field_z_value);
        sensor_magnetic_field_t_value = findViewById(R.id.sensor_magnetic_field_t_value);

        // On a device with no magnetic field sensor, getDefaultSensor returns null, no readings
        // arrive and the four views keep whatever text the layout gives them. The listener is
        // registered here and removed only in onDestroy, so readings keep arriving for the
        // activity's whole life, including while it is in the background.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // SENSOR_DELAY_NORMAL is the slowest of the standard rates; it sets how often
        // onSensorChanged runs and so how often the views redraw.
        sensorManager.registerListener(this,sensor,SensorManager.SENSOR_DELAY_NORMAL);

        // Each value view opens its own explanation dialog; the four dialog methods differ only in
        // title and message.
        sensor_magnetic_field_x_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_X_AlertDialog();
            }
        });

        sensor_magnetic_field_y_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Y_AlertDialog();
            }
        });

        sensor_magnetic_field_z_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Z_AlertDialog();
            }
        });

        sensor_magnetic_field_t_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Show_T_AlertDialog();
            }
        });


    }

    /**
     * Builds and shows the X explanation dialog. Each time any of the four dialogs opens, a new
     * MediaPlayer replaces, and releases, the one in the shared mPlayer field. The YEE button reads that field only when
     * pressed, so it plays whichever player was created last. Any of the three buttons also closes
     * the dialog.
     */
    private void Show_X_AlertDialog(){
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = MediaPlayer.create(Sensor_Magnetic_Field.this, R.raw.yee);
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle("Magnetic field X Value：");
        MyAlertDialog.setMessage("Measures the ambient geomagnetic field for Lying physical axes (x) in μT.");
        MyAlertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Toast.makeText(getApplicationContext(), "Good~~", Toast.LENGTH_SHORT).show();
                    }
                });
        MyAlertDialog.setNeutralButton("YEE",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Toast.makeText(getApplicationContext(), "YEE~~", Toast.LENGTH_SHORT).show();
                        mPlayer.start();
                    }
                });
        MyAlertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Toast.makeText(getApplicationContext(), "Or What ??", Toast.LENGTH_SHORT).show();
                    }
                });


        MyAlertDialog.show();
    }

    /**
     * Same steps as the X dialog but with the Y axis title and message. It frees and replaces the
     * same shared player, so opening it after the X dialog releases the X dialog's player.
     */
    private void Show_Y_AlertDialog(){
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = MediaPlayer.create(Sensor_Magnetic_Field.this, R.raw.yee);
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle("Magnetic field Y Value：");
        MyAlertDialog.setMessage("Measures the ambient geomagnetic field for Vertical physical axes (y) in μT.");
        MyAlertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Toast.makeText(getApplicationContext(), "Good~~", Toast.LENGTH_SHORT).show();
                    }
                });
        MyAlertDialog.setNeutralButton("YEE",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Toast.makeText(getApplicationContext(), "YEE~~", Toast.LENGTH_SHORT).show();
                        mPlayer.start();
                    }
                });
        MyAlertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Toast.makeText(getApplicationContext(), "Or What ??", Toast.LENGTH_SHORT).show();
                    }
                });


        MyAlertDialog.show();
    }

    /**
     * Same steps as the X dialog, with the Z axis title and message.
     */
    private void Show_Z_AlertDialog(){
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = MediaPlayer.create(Sensor_Magnetic_Field.this, R.raw.yee);
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle("Magnetic field Z Value：");
        MyAlertDialog.setMessage("Measures the ambient geomagnetic field for Horizontal physical axes (z) in μT.");
        MyAlertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Toast.makeText(getApplicationContext(), "Good~~", Toast.LENGTH_SHORT).show();
                    }
                });
        MyAlertDialog.setNeutralButton("YEE",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Toast.makeText(getApplicationContext(), "YEE~~", Toast.LENGTH_SHORT).show();
                        mPlayer.start();
                    }
                });
        MyAlertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Toast.makeText(getApplicationContext(), "Or What ??", Toast.LENGTH_SHORT).show();
                    }
                });


        MyAlertDialog.show();
    }

    /**
     * Same steps as the X dialog, describing the net value shown in the fourth view.
     */
    private void Show_T_AlertDialog(){
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = MediaPlayer.create(Sensor_Magnetic_Field.this, R.raw.yee);
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle("Magnetic field Net Value：");
        MyAlertDialog.setMessage("Measures the ambient net geomagnetic field  in μT.");
        MyAlertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Toast.makeText(getApplicationContext(), "Good~~", Toast.LENGTH_SHORT).show();
                    }
                });
        MyAlertDialog.setNeutralButton("YEE",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Toast.makeText(getApplicationContext(), "YEE~~", Toast.LENGTH_SHORT).show();
                        mPlayer.start();
                    }
                });
        MyAlertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Toast.makeText(getApplicationContext(), "Or What ??", Toast.LENGTH_SHORT).show();
                    }
                });


        MyAlertDialog.show();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        double t;
        String M;
        // The pattern gives positive numbers an explicit plus sign and negatives a minus, always
        // with four decimal places and at least one integer digit. For example, -2.5 prints as
        // "-2.5000" and 0.00004 rounds to "+0.0000". A new formatter is built for every event.
        DecimalFormat df = new DecimalFormat("+0.0000;-0.0000");

        // The net strength is the length of the three-axis vector. For x = 3, y = 4, z = 12 it is
        // sqrt(9 + 16 + 144) = 13, shown as "+13.0000 μT". The squares and their sum are computed
        // in float, since the values array is float, and are widened to double only for sqrt. A
        // square root is never negative, so this line always carries the plus sign.
        t = Math.sqrt(sensorEvent.values[0]*sensorEvent.values[0] + sensorEvent.values[1]*sensorEvent.values[1] + sensorEvent.values[2]*sensorEvent.values[2] );
        M = "Magnetic Field Net Value：" + df.format(t) + " μT";

        // values[0], values[1] and values[2] are the x, y and z components, each shown with the
        // same signed four-decimal format.
        sensor_magnetic_field_x_value.setText("X Value：" + df.format(sensorEvent.values[0]) + " μT");
        sensor_magnetic_field_y_value.setText("Y Value：" + df.format(sensorEvent.values[1]) + " μT");
        sensor_magnetic_field_z_value.setText("Z Value：" + df.format(sensorEvent.values[2]) + " μT");
        sensor_magnetic_field_t_value.setText(M);
        // The colour is set again on every reading even though it never changes.
        sensor_magnetic_field_t_value.setTextColor(Color.BLUE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops callbacks that would otherwise keep writing to the views of a
        // destroyed activity. The player is released only if a dialog ever created one.
        super.onDestroy();
        sensorManager.unregisterListener(this);
        if (mPlayer != null)
            mPlayer.release();
    }

    /**
     * Required by SensorEventListener. Accuracy changes are ignored, so readings are shown
     * whatever accuracy the sensor reports.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
