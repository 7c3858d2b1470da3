/*
 * Checks the watch's settings store on the plain JVM, with no Robolectric runner. It covers the
 * defaults, how chronos share display slots, and how null choices and unknown keys fall back.
 */
package de.telvaro.smartwatch.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsStoreTest {

    /**
     * The store is built with a null context. JUnit creates a fresh instance for each test, so
     * every test starts from the defaults.
     */
    private final SettingsStore mStore = new SettingsStore(null);

    @Test
    public void defaultsBeforeAnythingIsStored() {
        assertEquals("RANGER", mStore.getName());
        assertEquals(ChronoPosition.LEFT, mStore.getWeatherPosition());
        assertEquals(ChronoPosition.RIGHT, mStore.getBatteryPosition());
        assertEquals(ChronoPosition.BOTTOM, mStore.getSecondTimePosition());
        assertEquals(ChronoPosition.GONE, mStore.getCompassPosition());
        assertEquals(SettingsStore.DATE_TYPE_DAY_OF_WEEK, mStore.getDateType());
        assertEquals(NightModeOption.SHOW_WHEN_IN_AMBIENT, mStore.getNightModeOption());
        assertEquals(HandThickness.THIN, mStore.getHandType());
        assertEquals(LogoType.SHIELD, mStore.getLogoType());
        // Night mode times are hhmm integers: 1800 is 18:00 and 600 is 06:00.
        assertEquals(1800, mStore.getNightModeStartTime());
        assertEquals(600, mStore.getNightModeEndTime());
        assertEquals(0L, mStore.get24hIndicatorOffset());
        assertTrue(mStore.getShow24h());
        assertTrue(mStore.getShowDiscreteSeconds());
    }

    @Test
    public void aChronoTakingAnOccupiedSlotHidesTheOtherOne() {
        // Battery holds RIGHT by default, so moving the second time there sends battery to GONE,
        // while weather keeps LEFT.
        mStore.setSecondTimePosition(ChronoPosition.RIGHT);
        assertEquals(ChronoPosition.RIGHT, mStore.getSecondTimePosition());
        assertEquals(ChronoPosition.GONE, mStore.getBatteryPosition());
        assertEquals(ChronoPosition.LEFT, mStore.getWeatherPosition());

        mStore.setWeatherPosition(ChronoPosition.GONE);
        // A null compass position reads back as GONE and leaves the second time on RIGHT.
        mStore.setCompassPosition(null);
        assertEquals(ChronoPosition.RIGHT, mStore.getSecondTimePosition());
        assertEquals(ChronoPosition.GONE, mStore.getCompassPosition());
    }

    @Test
    public void nullChoicesAndUnknownKeysFallBack() {
        mStore.setHandType(null);
        mStore.setLogoType(null);
        mStore.setNightModeOption(null);
        assertEquals(HandThickness.THIN, mStore.getHandType());
        assertEquals(LogoType.SHIELD, mStore.getLogoType());
        assertEquals(NightModeOption.SHOW_WHEN_IN_AMBIENT, mStore.getNightModeOption());
        // With an explicit null fallback, an unknown night mode key yields null. An unknown
        // position string also yields null.
        assertNull(NightModeOption.getByKey(9, null));
        assertNull(ChronoPosition.getByKey("top"));
        assertEquals(HandThickness.BOLD, HandThickness.getByKey(2));
    }
}
