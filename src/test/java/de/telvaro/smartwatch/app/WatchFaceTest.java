/*
 * Robolectric tests that build a WatchHost at local noon, draw frames and check the status bar
 * style, the recorded texts and pixel colours. Along with the base face they cover chrono
 * placement, battery gauges, date type, second time, the 24-hour indicator on a square face, and
 * the compass and step counter driven by sensor events. Settings change through settings(), phone
 * data arrives through commit(), and ambient mode goes through the engine. Each test's host is
 * destroyed afterwards.
 */
package de.telvaro.smartwatch.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.WindowInsets;

import co.caldevo.library.model.BatteryStore;

import de.telvaro.smartwatch.mobile.app.model.ChronoPosition;
import de.telvaro.smartwatch.mobile.app.model.HandThickness;
import de.telvaro.smartwatch.mobile.app.model.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Calendar;
import java.util.Locale;

import static de.telvaro.smartwatch.app.WatchHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The face at noon, drawn as the host draws it. Pixels are read where the placeholder art has
 * solid colours: the chronos' rings are 49 px from their centers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {

    /**
     * The solid colours of the dial, logo and hands in the art.
     */
    private static final int DIAL = 0xff2f3d2b;
    private static final int LOGO = 0xffd4a017;
    private static final int HAND = 0xff141414;

    private WatchHost mHost;

    @Before
    public void noon() {
        clockAt(1200);
    }

    @After
    public void destroy() {
        mHost.controller.destroy();
    }

    @Test
    public void drawsFaceWithThinOrBoldHandsAndHighlight() {
        mHost = new WatchHost(s -> {});
        Bitmap frame = mHost.frame();
        // The status bar sits at the top, in the middle.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, mHost.engine.getWatchFaceStyle().getStatusBarGravity());
        assertEquals(LOGO, frame.getPixel(150, 70));
        // The name RANGER is drawn in the ACTIVE colour.
        assertEquals((Integer) ACTIVE, mHost.texts.get("RANGER"));
        // Thin hands at 12 o'clock leave the dial showing 10 px left of their axis.
        assertEquals(DIAL, frame.getPixel(150, 120));

        // Bold, highlighted hands and then ambient mode, before the next frame.
        settings(s -> {
            s.setHandType(HandThickness.BOLD);
            s.setUseHighlightForHands(true);
        });
        mHost.engine.onAmbientModeChanged(true);
        frame = mHost.frame();
        // The bold hand now covers the pixel that showed dial before.
        assertEquals(HAND, frame.getPixel(150, 120));
        // Highlighted hands take the secondary night colour; the seconds hand is hidden.
        assertEquals(SECONDARY, frame.getPixel(159, 100));
    }

    @Test
    public void placesChronosFromSettings() {
        // Compass on the left and weather on the right.
        mHost = new WatchHost(s -> {
            s.setCompassPosition(ChronoPosition.LEFT);
            s.setWeatherPosition(ChronoPosition.RIGHT);
        });
        Bitmap frame = mHost.frame();
        // The left chrono is centred at 86, 160, so x 37 is 49 px left of it, on the ring.
        assertEquals(0xff8c8470, frame.getPixel(37, 160));  // compass ring
        // 185 is 49 px left of the right chrono's centre at 234.
        assertEquals(0xff7a8a6a, frame.getPixel(185, 160)); // weather ring
        // 283 is 49 px below the bottom chrono's centre at 160, 234.
        assertEquals(0xffc2b48c, frame.getPixel(160, 283)); // second time ring
        // The batteries and date chrono had the right place: it is gone.
        assertFalse(mHost.texts.containsKey(day(Calendar.DAY_OF_WEEK)));
    }

    @Test
    public void showsBatteryLevelsAndDateType() {
        // The watch battery at 50 of 100 is 0.5. The broadcast is sent before the host exists and
        // is sticky, so it can still be read later.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        mHost = new WatchHost(s -> {});
        BatteryStore phone = new BatteryStore(RuntimeEnvironment.getApplication());
        // The phone's level, 0.25, arrives as a committed data item.
        phone.setPhoneBatteryLevel(.25f);
        commit(phone);

        Bitmap frame = mHost.frame();
        // The watch's gauge runs clockwise from 5 degrees over 135 * 0.5, the phone's back from
        // 355 degrees over 135 * 0.25.
        assertEquals(0xff5fd35f, ring(frame, 234, 40));
        // 40° falls inside the watch's fill from 5° to 72.5°, while 100° lies beyond it on the
        // bare track.
        assertEquals(0xff4a4a40, ring(frame, 234, 100));
        // 340° falls inside the phone's fill from 355° back to 321.25°, while 300° does not.
        assertEquals(0xff4fa8e8, ring(frame, 234, 340));
        assertEquals(0xff4a4a40, ring(frame, 234, 300));
        // Today's day of the month, which should be among the drawn texts.
        String dayOfMonth = Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertTrue(mHost.texts.containsKey(dayOfMonth) && mHost.texts.containsKey(day(Calendar.DAY_OF_WEEK)));

        // The month date type swaps the weekday for the month name.
        settings(s -> s.setDateType(SettingsStore.DATE_TYPE_MONTH));
        mHost.frame();
        assertTrue(mHost.texts.containsKey(dayOfMonth) && mHost.texts.containsKey(day(Calendar.MONTH)));
        assertFalse(mHost.texts.containsKey(day(Calendar.DAY_OF_WEEK)));
    }

    @Test
    public void secondTimeShowsOffset() {
        mHost = new WatchHost(s -> {
            s.setHandType(HandThickness.BOLD);
            // Three hours ahead of noon.
            s.setSecondTimeOffset(3 * DateUtils.HOUR_IN_MILLIS);
        });
        Bitmap frame = mHost.frame();
        // 15:00 in the bottom chrono: the hour hand points right, the minute hand up.
        assertEquals(0xffe8dcc0, frame.getPixel(180, 234));
        assertEquals(0xfff0e6d0, frame.getPixel(160, 200));
    }

    @Test
    public void squareFaceDrawsIndicatorWithNegativeOffset() {
        // At 01:00, a negative offset of 5 hours goes back past midnight to the evening before.
        clockAt(100);
        mHost = new WatchHost(s -> s.set24hIndicatorOffset(-5 * DateUtils.HOUR_IN_MILLIS));
        // Square insets applied after creation switch the layout.
        mHost.engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(false).build());
        // 01:00 less 5 h is 20:00: 300 degrees, by the square face's left edge.
        assertEquals(0xffe8442e, mHost.frame().getPixel(12, 75));
    }

    @Test
    public void compassAndStepsFollowSensors() {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        // Added before the host is built, because events reach only the listeners the face has
        // registered.
        Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(stepCounter);
        sensors.addSensor(rotation);
        mHost = new WatchHost(s -> s.setCompassPosition(ChronoPosition.LEFT));

        // A step count of 12345, expected to be drawn as 12,345.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(stepCounter).setValues(new float[]{12345}).build(), stepCounter);
        // Turned 90 degrees about the vertical axis, the compass's N moves to 3 o'clock.
        float half = (float) Math.sin(Math.toRadians(45));
        // With sin 45° as both the z part and the scalar part, this is a turn of 90° about z,
        // since each part holds half the angle.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(new float[]{0, 0, half, half}).build(), rotation);
        Bitmap frame = mHost.frame();
        assertTrue(mHost.texts.containsKey("12,345") && mHost.texts.containsKey("STEPS"));
        // 41 px right of the left chrono's centre is where N now sits, in the compass's colour.
        assertEquals(0xffe8442e, frame.getPixel(86 + 41, 160));

        // Dimmed, the sensor is off: turning back doesn't turn the compass, whose N is tinted now.
        mHost.engine.onAmbientModeChanged(true);
        // 0, 0, 0, 1 means no rotation at all.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(new float[]{0, 0, 0, 1}).build(), rotation);
        assertEquals(SECONDARY, mHost.frame().getPixel(86 + 41, 160));
    }

    private static String day(int field) {
        // The short name in the default locale, upper-cased as the face is expected to draw it.
        return Calendar.getInstance().getDisplayName(field, Calendar.SHORT, Locale.getDefault())
                .toUpperCase(Locale.getDefault());
    }

    /**
     * The pixel on the ring of the chrono centred at x, 160, at degrees clockwise from 12.
     */
    private static int ring(Bitmap frame, int x, double degrees) {
        double angle = Math.toRadians(degrees);
        // Reads 48 px from the centre, one pixel inside the 49 px ring. y grows downwards, so the
        // cosine is subtracted. For x 234 at 90° the point is 282, 160.
        return frame.getPixel((int) Math.round(x + 48 * Math.sin(angle)), (int) Math.round(160 - 48 * Math.cos(angle)));
    }
}
