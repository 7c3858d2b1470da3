/*
 * Tests each NightModeOption by building a fresh WatchHost at a chosen local time with night-mode
 * settings, then asking it whether night mode is on. at() destroys any earlier host first, so only
 * one lives at a time, and @After destroys the last one. Ambient changes go through the engine,
 * and sunrise and sunset arrive as weather data items.
 */
package de.telvaro.smartwatch.app;

import android.graphics.Color;

import co.caldevo.library.model.WeatherStore;

import de.telvaro.smartwatch.mobile.app.model.NightModeOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static de.telvaro.smartwatch.app.WatchHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Night mode for each option, seen in the name's colour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NightModeTest {

    private WatchHost mHost;

    @After
    public void destroy() {
        mHost.controller.destroy();
    }

    /**
     * A new face at the local time hhmm with the night mode option.
     */
    private WatchHost at(int hhmm, NightModeOption option, int start, int end) {
        // Only one host lives at a time.
        if (mHost != null) {
            mHost.controller.destroy();
        }
        // The clock is set before the host is built, so the face starts at that time.
        clockAt(hhmm);
        mHost = new WatchHost(s -> {
            s.setNightModeOption(option);
            s.setNightModeStartTime(start);
            s.setNightModeEndTime(end);
            // Set in every case, though only the ambient test reads its effect.
            s.setAmbientModeBrightness("1");
        });
        return mHost;
    }

    @Test
    public void ambientOptionDimsOnlyInAmbient() {
        at(1200, NightModeOption.SHOW_WHEN_IN_AMBIENT, 0, 0);
        // Interactive at noon, so it is not night.
        assertFalse(mHost.night());
        mHost.engine.onAmbientModeChanged(true);
        assertTrue(mHost.night());
        // Brightness level 1 darkens the ambient face: the logo keeps under a third of its green.
        int logo = mHost.frame().getPixel(150, 70);
        // Above zero, so the logo still shows, but under a third of PRIMARY's green, so it is
        // dimmed.
        assertTrue(Color.green(logo) > 0 && Color.green(logo) < Color.green(PRIMARY) / 3);
        mHost.engine.onAmbientModeChanged(false);
        // Leaving ambient turns night mode off again.
        assertFalse(mHost.night());
    }

    @Test
    public void alwaysAndNeverIgnoreAmbient() {
        assertTrue(at(1200, NightModeOption.ALWAYS_SHOW, 0, 0).night());
        // NEVER_SHOW stays off even in ambient.
        at(1200, NightModeOption.NEVER_SHOW, 0, 0).engine.onAmbientModeChanged(true);
        assertFalse(mHost.night());
    }

    @Test
    public void timeRangeIncludesStartAndWrapsMidnight() {
        // At 22:00 in the range 2200 to 2300 night is on, because the start is included.
        assertTrue(at(2200, NightModeOption.SHOW_AT_TIME, 2200, 2300).night());
        // At 23:00 it is off, because the end is excluded.
        assertFalse(at(2300, NightModeOption.SHOW_AT_TIME, 2200, 2300).night());
        // A start of 2200 past an end of 600 wraps over midnight, so 23:30 and 03:00 are in and
        // noon is out.
        assertTrue(at(2330, NightModeOption.SHOW_AT_TIME, 2200, 600).night());
        assertTrue(at(300, NightModeOption.SHOW_AT_TIME, 2200, 600).night());
        assertFalse(at(1200, NightModeOption.SHOW_AT_TIME, 2200, 600).night());
    }

    @Test
    public void sunriseSunsetComeFromWeather() {
        // Without weather, night runs from 18:00 to 06:00.
        assertTrue(at(1900, NightModeOption.SHOW_AT_SUNRISE_SUNSET, 0, 0).night());
        // Sun times of 07:00 and 20:00 arriving as weather end the night at 19:00 without a new
        // host.
        put(WeatherStore.PATH, WeatherStore.KEY_SUNRISE, 700, WeatherStore.KEY_SUNSET, 2000);
        assertFalse(mHost.night());

        // 06:30 is before the 07:00 sunrise, so it is night.
        at(630, NightModeOption.SHOW_AT_SUNRISE_SUNSET, 0, 0);
        put(WeatherStore.PATH, WeatherStore.KEY_SUNRISE, 700, WeatherStore.KEY_SUNSET, 2000);
        assertTrue(mHost.night());
    }
}
