/*
 * Checks the five sensor screens, each opened on its own with a registered sensor of its type.
 * show builds the screen and keeps its controller and sensor. send delivers readings to every
 * listener. explains taps a reading and answers its dialog. returns closes the screen and checks
 * that it stops listening. playsAndReturns chains these for the screens that play through a
 * MediaPlayer field.
 */
package tw.alrodor.ananshop.mymobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.Supplier;

public class SensorScreenTest extends AppTest {

    /**
     * The sensor that send puts in each event. It is set by show.
     */
    Sensor sensor;
    /**
     * Controller of the screen opened by show, which returns uses to destroy it.
     */
    ActivityController<? extends Activity> screen;

    <T extends Activity> T show(Class<T> screen, int type) {
        // The sensor is registered before the screen is built, so the screen finds one of its type
        // when it is created.
        sensor = sensor(type, "Sensor");
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        this.screen = controller;
        return controller.get();
    }

    void send(float... values) {
        // Every listener registered with the SensorManager shadow gets the event.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A tap on the reading opens its dialog, whose buttons answer. */
    void explains(Activity screen, int reading) {
        // Running the looper after the tap lets the dialog show before answers() presses its
        // buttons.
        screen.findViewById(reading).performClick();
        idle(0);
        answers();
    }

    /** The return image closes the screen, which then no longer listens to its sensor. */
    void returns(Activity screen, int back) {
        screen.findViewById(back).performClick();
        // The return image is expected to finish the screen, and destroy then runs its teardown.
        assertTrue(screen.isFinishing());
        this.screen.destroy();
        // The screen itself is the listener, so the cast would throw if it stopped implementing
        // SensorEventListener.
        assertFalse(shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).hasListener((SensorEventListener) screen));
    }

    /** The player that a dialog made plays YEE; the next dialog releases it, and leaving releases the last. */
    void playsAndReturns(Activity screen, int reading, int back, Supplier<MediaPlayer> player) {
        explains(screen, reading);
        // The supplier reads the screen's field, so each call gets whichever player the screen
        // holds at that moment.
        MediaPlayer played = player.get();
        assertTrue(played.isPlaying());
        // A second tap is expected to release the first dialog's player, which leaves it in END.
        screen.findViewById(reading).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
        returns(screen, back);
        // The latest player, made by the second tap, must also end once the screen is left.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.get()).getState());
    }

    @Test
    public void accelerometer() {
        Sensor_Accelerometer screen = show(Sensor_Accelerometer.class, Sensor.TYPE_ACCELEROMETER);
        send(3, -8, 4);
        // Values show their sign and four decimals.
        assertEquals("X Axis Value： +3.0000 m/s2", text(screen, R.id.sensor_accelerometer_x_value));
        assertEquals("Y Axis Value： -8.0000 m/s2", text(screen, R.id.sensor_accelerometer_y_value));
        // Gravity is the length of the vector: √(3² + 8² + 4²) = √89 ≈ 9.4340.
        assertEquals("Gravity Value：+9.4340 m/s2", text(screen, R.id.sensor_accelerometer_g_value));
        playsAndReturns(screen, R.id.sensor_accelerometer_g_value, R.id.return_sensor_accelerometer, () -> screen.mPlayer);
    }

    @Test
    public void accelerometerPaintsItsLargestAxisRed() {
        Sensor_Accelerometer screen = show(Sensor_Accelerometer.class, Sensor.TYPE_ACCELEROMETER);
        TextView[] axes = {screen.findViewById(R.id.sensor_accelerometer_x_value),
                screen.findViewById(R.id.sensor_accelerometer_y_value), screen.findViewById(R.id.sensor_accelerometer_z_value)};
        // The largest absolute value is painted red. For (3, -8, 4) that is Y and for (1, 2, -9.8)
        // it is Z. The tie (5, -5, 5) paints X, so a tie goes to the first axis.
        float[][] events = {{3, -8, 4}, {1, 2, -9.8f}, {5, -5, 5}};
        int[] red = {1, 2, 0};
        for (int e = 0; e < events.length; e++) {
            send(events[e]);
            for (int i = 0; i < axes.length; i++) {
                assertEquals(i == red[e] ? Color.RED : Color.BLACK, axes[i].getCurrentTextColor());
            }
        }
        // Whatever the readings, the gravity text stays blue.
        assertEquals(Color.BLUE, ((TextView) screen.findViewById(R.id.sensor_accelerometer_g_value)).getCurrentTextColor());
    }

    @Test
    public void magneticField() {
        Sensor_Magnetic_Field screen = show(Sensor_Magnetic_Field.class, Sensor.TYPE_MAGNETIC_FIELD);
        send(30, -40, 0);
        assertEquals("X Value：+30.0000 μT", text(screen, R.id.sensor_magnetic_field_x_value));
        assertEquals("Y Value：-40.0000 μT", text(screen, R.id.sensor_magnetic_field_y_value));
        // The net value is √(30² + 40² + 0²) = 50.
        assertEquals("Magnetic Field Net Value：+50.0000 μT", text(screen, R.id.sensor_magnetic_field_t_value));
        playsAndReturns(screen, R.id.sensor_magnetic_field_x_value, R.id.return_sensor_magnetic_field, () -> screen.mPlayer);
    }

    @Test
    public void orientation() {
        Sensor_Orientation screen = show(Sensor_Orientation.class, Sensor.TYPE_ORIENTATION);
        send(90, -12.5f, 0);
        assertEquals("Azimuth Value：+90.0000。", text(screen, R.id.sensor_Azimuth_value));
        assertEquals("Pitch Value：-12.5000。", text(screen, R.id.sensor_Pitch_value));
        assertEquals("Roll Value：+0.0000。", text(screen, R.id.sensor_Roll_value));
        playsAndReturns(screen, R.id.sensor_Roll_value, R.id.return_sensor_orientation, () -> screen.mPlayer);
    }

    @Test
    public void light() {
        Sensor_Light screen = show(Sensor_Light.class, Sensor.TYPE_LIGHT);
        send(250);
        // The label starts with a space, which the expected text keeps.
        assertEquals(" Flux Value： +250.0000 lux", text(screen, R.id.sensor_light_value));
        playsAndReturns(screen, R.id.lightView, R.id.return_sensor_light, () -> screen.mPlayer);
    }

    @Test
    public void lightPicksABulbByBand() {
        Sensor_Light screen = show(Sensor_Light.class, Sensor.TYPE_LIGHT);
        ImageView bulb = screen.findViewById(R.id.lightView);
        // Bands by lux: 1 gives light0 and 30 gives light1, while 30.5 already gives light2, so 30
        // is still in the lower band. 500 gives light3 and 1000 gives light4. 15000 and 20000 both
        // give light5, the top band.
        float[] lux = {1, 30, 30.5f, 500, 1000, 15000, 20000};
        int[] bulbs = {R.drawable.light0, R.drawable.light1, R.drawable.light2, R.drawable.light3, R.drawable.light4,
                R.drawable.light5, R.drawable.light5};
        for (int i = 0; i < lux.length; i++) {
            send(lux[i]);
            assertEquals(bulbs[i], shadowOf(bulb.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void proximity() {
        Sensor_Proximity screen = show(Sensor_Proximity.class, Sensor.TYPE_PROXIMITY);
        send(5);
        assertEquals("Proximity Value：+5.0000 cm", text(screen, R.id.sensor_proximity_value));
        explains(screen, R.id.sensor_proximity_value);
        // This screen plays YEE through a SoundPool, not a MediaPlayer, so it does not use
        // playsAndReturns.
        assertTrue(shadowOf(screen.soundPool).wasResourcePlayed(R.raw.yee));
        returns(screen, R.id.return_sensor_proximity);
    }
}
