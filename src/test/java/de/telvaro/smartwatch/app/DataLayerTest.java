/*
 * Robolectric tests of the watch face taking in what the phone sends. The WatchHost helpers fix
 * the clock, write data items and change settings, and the host records the texts each frame
 * draws. The tests then check those texts and single pixels. The clock is set to noon before each
 * test, and after each test the current host's controller is destroyed. A test that replaces its
 * host destroys the old one itself.
 */
package de.telvaro.smartwatch.app;

import android.os.Looper;

import co.caldevo.library.model.TemperatureFormat;
import co.caldevo.library.model.WeatherIcon;
import co.caldevo.library.model.WeatherStore;

import com.google.android.gms.common.api.GoogleApiClient;

import de.telvaro.smartwatch.mobile.app.model.HandThickness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;

import static de.telvaro.smartwatch.app.WatchHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone sends through the data layer: weather, the temperature unit and settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataLayerTest {

    /**
     * Set by each test, since destroy expects one to exist.
     */
    private WatchHost mHost;

    @Before
    public void noon() {
        // Local 12:00, in the hhmm form that clockAt takes.
        clockAt(1200);
    }

    @After
    public void destroy() {
        mHost.controller.destroy();
    }

    /**
     * 20 °C now, 25 °C at most, 10 °C at least, in kelvin.
     */
    private static void putWeather() {
        // Written under the weather path as the phone would write it. In Fahrenheit these values
        // show as 68, 77 and 50.
        put(WeatherStore.PATH, WeatherStore.KEY_ICON, WeatherIcon.RAIN.name(),
                WeatherStore.KEY_TEMPERATURE, 293.15, WeatherStore.KEY_MAX_TEMPERATURE, 298.15,
                WeatherStore.KEY_MIN_TEMPERATURE, 283.15);
    }

    private void assertTexts(String... texts) {
        // Draws a frame first, so the recorded texts include what it drew.
        mHost.frame();
        for (String text : texts) {
            // When a text is missing, the message lists everything that was drawn.
            assertTrue(text + " in " + mHost.texts, mHost.texts.containsKey(text));
        }
    }

    @Test
    public void weatherShowsPlaceholdersThenFahrenheitAndIcon() {
        mHost = new WatchHost(s -> {});
        // Before any weather item arrives, placeholder texts are drawn.
        assertTexts("‾ ‾ ", "H --°", "L --°");
        assertEquals(0xff22261f, mHost.frame().getPixel(86, 142)); // the chrono's background

        putWeather();
        // 20, 25 and 10 °C come out as 68, 77 and 50 °F, since Fahrenheit is the default unit.
        assertTexts("68°", "H 77°", "L 50°");
        // The same pixel now takes the colour the icon draws there.
        assertEquals(0xff3f7fff, mHost.frame().getPixel(86, 142));
    }

    @Test
    public void temperatureUnitMessageIsShownAndKept() {
        mHost = new WatchHost(s -> {});
        putWeather();
        GoogleApiClient phone = new GoogleApiClient();
        phone.connect();
        // Sent to the watch service's own node, as the phone would send it, with the unit's key as
        // UTF-8 bytes.
        phone.sendMessage(mHost.service.getGoogleApiClient().getLocalNodeId(), TemperatureFormat.MESSAGE_PATH,
                TemperatureFormat.CELSIUS.getKey().getBytes(StandardCharsets.UTF_8));
        // The same kelvin values, now shown in Celsius.
        assertTexts("20°", "H 25°", "L 10°");

        // A new host after destroy, so the unit has to come back from wherever it was kept.
        mHost.controller.destroy();
        mHost = new WatchHost(s -> {});
        // Weather is written again, and Celsius must still show without a new message.
        putWeather();
        assertTexts("20°", "H 25°", "L 10°");
    }

    @Test
    public void settingsChangeRedrawsAndRenames() {
        mHost = new WatchHost(s -> {});
        mHost.frame();
        // The pixel under the thin hands, kept to compare after the change.
        int thin = mHost.bitmap.getPixel(150, 120);

        // Writes the settings change. The test itself draws no frame after it.
        settings(s -> {
            s.setName("ALPHA");
            s.setHandType(HandThickness.BOLD);
        });
        // Cleared, so only the redraw the face asks for can put ALPHA there.
        mHost.texts.clear();
        // The face asked for a frame: the host draws it on its surface when the main thread is free.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mHost.texts.containsKey("ALPHA"));
        // Bold hands now cover this pixel in the hand colour, and the thin hands did not.
        assertEquals(0xff141414, mHost.bitmap.getPixel(150, 120));
        assertTrue(thin != 0xff141414);
    }
}
