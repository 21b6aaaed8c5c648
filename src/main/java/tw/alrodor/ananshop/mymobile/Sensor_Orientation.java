/*
 * Shows live azimuth, pitch and roll in degrees from the default orientation sensor, one text view
 * for each. onCreate binds the views, registers the activity as the sensor listener and makes each
 * view open a dialog that explains its angle. onSensorChanged rewrites all three views on every
 * reading. The three dialog methods share one MediaPlayer field, and onDestroy unregisters the
 * listener and releases the last player created.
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
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class Sensor_Orientation extends AppCompatActivity implements  SensorEventListener {

    /**
     * Assigned in onCreate before the listener is registered, then written by onSensorChanged on
     * every reading.
     */
    TextView Azimuth,Pitch,Roll;
    SensorManager sensorManager;
    Sensor sensor;
    /**
     * Null until a dialog first opens, which is why every release call is guarded by a null check.
     */
    MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the return image and the three value views looked up below;
        // findViewById returns null for any view it lacks.
        setContentView(R.layout.sensor_orientation);

        ImageView returnButton = findViewById(R.id.return_sensor_orientation);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads to onDestroy, which unregisters the listener and frees the
                // player.
                finish();
            }
        });

        Azimuth = findViewById(R.id.sensor_Azimuth_value);
        Pitch = findViewById(R.id.sensor_Pitch_value);
        Roll = findViewById(R.id.sensor_Roll_value);

        // On a device with no orientation sensor, getDefaultSensor returns null, no readings
        // arrive and the three views keep their layout text. The listener stays registered until
        // onDestroy, including while the activity is in the background.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // SENSOR_DELAY_NORMAL is the slowest of the standard rates; it sets how often the three
        // views redraw.
        sensorManager.registerListener(this,sensor,SensorManager.SENSOR_DELAY_NORMAL);

        // Each angle view opens its own dialog; the three dialog methods differ only in title and
        // message.
        Azimuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Azimuth_AlertDialog();
            }
        });

        Pitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Pitch_AlertDialog();
            }
        });

        Roll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Roll_AlertDialog();
            }
        });


    }

    /**
     * Each time any of the three dialogs opens, a new MediaPlayer replaces, and releases, the one
     * in the shared mPlayer field. The YEE button reads that field only when pressed, so it plays the player created
     * last. Any button also closes the dialog.
     */
    private void Show_Azimuth_AlertDialog(){
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = MediaPlayer.create(Sensor_Orientation.this, R.raw.yee);
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle("Azimuth：Value");
        MyAlertDialog.setMessage("Azimuth (angle around the z-axis) in deg.");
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
     * Same steps as the azimuth dialog, with the pitch title and message. It frees and replaces
     * the same shared player, so opening it releases whichever player an earlier dialog made.
     */
    private void Show_Pitch_AlertDialog(){
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = MediaPlayer.create(Sensor_Orientation.this, R.raw.yee);
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle("Pitch Value：");
        MyAlertDialog.setMessage("Pitch (angle around the x-axis) in deg.");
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
     * Same steps as the azimuth dialog, with the roll title and message.
     */
    private void Show_Roll_AlertDialog(){
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = MediaPlayer.create(Sensor_Orientation.this, R.raw.yee);
        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
        MyAlertDialog.setTitle("Roll Value：");
        MyAlertDialog.setMessage("Roll (angle around the y-axis) in deg.");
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
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering ends the callbacks that write to the views. The player is released only if
        // a dialog ever created one.
        sensorManager.unregisterListener(this);
        if (mPlayer != null)
            mPlayer.release();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

     // Every angle gets a sign and four decimals, so 12.5 prints as "+12.5000" and -3 as
     // "-3.0000". values[0], values[1] and values[2] go to azimuth, pitch and roll in that order.
     // Each string is passed through Html.fromHtml so that the small superscript mark after the
     // number is rendered as formatting rather than shown as literal tags.
     DecimalFormat df = new DecimalFormat("+0.0000;-0.0000");

      //X  Azimuth
     Azimuth.setText(Html.fromHtml("Azimuth Value：" +df.format(sensorEvent.values[0]) +"<small><sup>。</sup><small>"));
       //Y  Pitch
     Pitch.setText(Html.fromHtml("Pitch Value："+df.format(sensorEvent.values[1])+"<small><sup>。</sup><small>"));

        //Z  Roll
        Roll.setText(Html.fromHtml("Roll Value："+df.format(sensorEvent.values[2])+"<small><sup>。</sup><small>"));

    }

    /**
     * Required by SensorEventListener. Accuracy changes are ignored, so every reading is
     * displayed.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
