/*
 * Shows the live reading of the default proximity sensor in centimetres. Tapping the value opens a
 * dialog that explains it and can play a short sound. onCreate registers the listener and wires
 * the tap, onSensorChanged rewrites the view on each reading, and onDestroy unregisters the
 * listener and releases the sound pool.
 */
package tw.alrodor.ananshop.mymobile;

import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class Sensor_Proximity extends AppCompatActivity implements SensorEventListener{

    TextView Proximity;
    SensorManager sensorManager;
    Sensor sensor;
    /**
     * Null until the dialog first opens. yee holds the sample ID that the most recent load
     * returned for this pool.
     */
    SoundPool soundPool;
    int yee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensor_proximity);

        ImageView returnButton = findViewById(R.id.return_sensor_proximity);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Proximity = findViewById(R.id.sensor_proximity_value);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // On a device with no proximity sensor, getDefaultSensor returns null, no readings arrive
        // and the view keeps its layout text. The listener stays registered until onDestroy.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, sensor,SensorManager.SENSOR_DELAY_NORMAL);

        Proximity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Proximity_AlertDialog();
            }
        });

    }

    private void Show_Proximity_AlertDialog(){
        // A new SoundPool replaces, and releases, the one before each time the dialog opens, with a
        // limit of one stream at a time. load runs in the background, so the YEE button can sound only after
        // loading has finished. The returned ID is what play needs.
        if (soundPool != null)
            soundPool.release();
        soundPool =new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        yee = soundPool.load(this,R.raw.yee,1);
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle("Proximity：Value");
        MyAlertDialog.setMessage("Distance from object. in cm.");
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
                        // Plays the sample once at full left and right volume, with priority 0, no
                        // loop and normal speed. play returns 0 and makes no sound if the sample
                        // has not finished loading.
                        soundPool.play(yee,1,1,0, 0,1);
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
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further writes to the view. The pool is released only if the dialog
        // was ever opened.
        sensorManager.unregisterListener(this);
        if (soundPool != null)
            soundPool.release();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        DecimalFormat df = new DecimalFormat("+0.0000;-0.0000");
        // Only values[0] is used, with a sign and four decimals; a reading of 5 shows as "+5.0000
        // cm".
        Proximity.setText("Proximity Value：" +df.format(sensorEvent.values[0]) + " cm");
    }

    /**
     * Required by SensorEventListener. Accuracy changes are ignored, so every reading is
     * displayed.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
