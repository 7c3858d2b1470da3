/*
 * Checks the phone's settings store on the plain JVM. It covers the defaults, including the two
 * ambient colours, and the rule that a chrono moving into a taken slot sends the holder to GONE.
 * It also checks how null choices read back and how each key lookup treats unknown keys.
 */
package de.telvaro.smartwatch.mobile.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsStoreTest {

    /**
     * The context is null, and JUnit builds a fresh instance for each test, so every test starts
     * from the defaults.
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
        assertEquals(1800, mStore.getNightModeStartTime());
        assertEquals(600, mStore.getNightModeEndTime());
        // Colours are kept as hex strings.
        assertEquals("#32cf7c", mStore.getPrimaryAmbientColor());
        assertEquals("#f26522", mStore.getSecondaryAmbientColor());
        assertTrue(mStore.getShow24h());
        assertTrue(mStore.getShowDiscreteSeconds());
        assertFalse(mStore.getUseHighlightForHands());
    }

    @Test
    public void aChronoTakingAnOccupiedSlotHidesTheOtherOne() {
        // Weather holds LEFT by default, so it is the chrono sent to GONE.
        mStore.setCompassPosition(ChronoPosition.LEFT);
        assertEquals(ChronoPosition.LEFT, mStore.getCompassPosition());
        assertEquals(ChronoPosition.GONE, mStore.getWeatherPosition());

        // Hiding displaces nobody, and several chronos may be hidden at once.
        mStore.setBatteryPosition(ChronoPosition.GONE);
        assertEquals(ChronoPosition.LEFT, mStore.getCompassPosition());
        assertEquals(ChronoPosition.BOTTOM, mStore.getSecondTimePosition());

        // A null position is read back as the default and moves no other chrono.
        mStore.setSecondTimePosition(null);
        assertEquals(ChronoPosition.BOTTOM, mStore.getSecondTimePosition());
        assertEquals(ChronoPosition.LEFT, mStore.getCompassPosition());
    }

    @Test
    public void nullChoicesReadBackAsTheirFallbacks() {
        // A non-default value is set first, so reading back the fallback proves that null replaced
        // it rather than being ignored.
        mStore.setHandType(HandThickness.BOLD);
        mStore.setHandType(null);
        mStore.setLogoType(LogoType.SKULL);
        mStore.setLogoType(null);
        mStore.setNightModeOption(NightModeOption.NEVER_SHOW);
        mStore.setNightModeOption(null);
        assertEquals(HandThickness.THIN, mStore.getHandType());
        assertEquals(LogoType.SHIELD, mStore.getLogoType());
        assertEquals(NightModeOption.SHOW_WHEN_IN_AMBIENT, mStore.getNightModeOption());
    }

    @Test
    public void unknownKeysFallBack() {
        // The single-argument position lookup returns null for an unknown key. The two-argument
        // form returns its fallback for a null key, and "bot" is the key of BOTTOM.
        assertNull(ChronoPosition.getByKey("middle"));
        assertEquals(ChronoPosition.RIGHT, ChronoPosition.getByKey(null, ChronoPosition.RIGHT));
        assertEquals(ChronoPosition.BOTTOM, ChronoPosition.getByKey("bot"));
        // These integer lookups return the defaults for keys -1, 7 and 0 instead of null. Logo key
        // 2 is SKULL, which the settings screen shows as "Skull logo".
        assertEquals(NightModeOption.SHOW_WHEN_IN_AMBIENT, NightModeOption.getByKey(-1));
        assertEquals(HandThickness.THIN, HandThickness.getByKey(7));
        assertEquals(LogoType.SHIELD, LogoType.getByKey(0));
        assertEquals(LogoType.SKULL, LogoType.getByKey(2));
    }
}
