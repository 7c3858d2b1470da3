/*
 * Persists the watch face's user settings as key-value entries under the "/settings" path of the
 * inherited data item store, with each getter supplying a fallback when nothing usable is stored.
 * Enum settings are written as their keys, null being written as -1 for the int-keyed enums, and
 * read back through each enum's getByKey, so an unknown or -1 key becomes that getter's default.
 * The four chrono placements are stored as ChronoPosition string keys, and setting one moves any
 * other chrono on the same visible spot to GONE, so writes through this class keep two chronos
 * from sharing a spot.
 */
package de.telvaro.smartwatch.app.model;

import android.content.Context;

import co.caldevo.library.model.datastores.DataItemStore;

import java.util.HashMap;

/**
 * Keeps track of watch face specific settings
 */
public class SettingsStore extends DataItemStore {
    public static final String PATH = "/settings";

    public static final int DATE_TYPE_DAY_OF_WEEK = 1;
    public static final int DATE_TYPE_MONTH = 2;

    public static final int LOGO_TYPE_SKULL = 1;
    public static final int LOGO_TYPE_SHIELD = 2;

    private static final String KEY_NAME = "name";

    private static final String KEY_COMPASS_CHRONO_POSITION = "compass_chrono_position";
    private static final String KEY_BATTERY_CHRONO_POSITION = "battery_chrono_position";
    private static final String KEY_WEATHER_CHRONO_POSITION = "weather_chrono_position";
    private static final String KEY_SECOND_TIME_CHRONO_POSITION = "second_time_chrono_position";
    private static final String KEY_SECOND_TIME_OFFSET = "second_time_offset";
    private static final String KEY_DATE_TYPE = "date_type";
    private static final String KEY_AMBIENT_BRIGHTNESS_LEVEL = "ambient_brightness_level";
    private static final String KEY_LOGO_TYPE = "logo_type_v2";
    private static final String KEY_SHOW_24H = "show_24h";
    private static final String KEY_24H_INDICATOR_OFFSET = "24h_indicator_offset";
    private static final String KEY_SHOW_DISCRETE_SECONDS = "show_discrete_seconds";
    private static final String KEY_NIGHT_MODE_START_TIME = "night_mode_start_time";
    private static final String KEY_NIGHT_MODE_END_TIME = "night_mode_end_time";
    private static final String KEY_HAND_TYPE = "hand_type_v2";
    private static final String KEY_USE_HIGHLIGHT_FOR_HANDS = "use_highlight_for_hands";
    private static final String KEY_NIGHT_MODE_OPTION = "night_mode_option";
    private static final String KEY_PRIMARY_AMBIENT_COLOR = "primary_ambient_color";
    private static final String KEY_SECONDARY_AMBIENT_COLOR = "secondary_ambient_color";

    /**
     * Doubles as the list of chrono keys: fixOtherPositions walks its keys and getChronoPosition
     * takes each key's fallback from it, so every chrono key must be present here.
     */
    private static final HashMap<String, ChronoPosition> DEFAULT_POSITIONS = new HashMap<String, ChronoPosition>();

    static {
        DEFAULT_POSITIONS.put(KEY_COMPASS_CHRONO_POSITION, ChronoPosition.GONE);
        DEFAULT_POSITIONS.put(KEY_WEATHER_CHRONO_POSITION, ChronoPosition.LEFT);
        DEFAULT_POSITIONS.put(KEY_BATTERY_CHRONO_POSITION, ChronoPosition.RIGHT);
        DEFAULT_POSITIONS.put(KEY_SECOND_TIME_CHRONO_POSITION, ChronoPosition.BOTTOM);
    }

    public SettingsStore(Context context) {
        super(context, PATH);
    }

    /**
     * Example: with battery still on its default RIGHT, setWeatherPosition(RIGHT) finds battery
     * equal to the new position and writes battery as GONE. GONE returns early because any number
     * of chronos may be hidden at once.
     */
    private void fixOtherPositions(String key, ChronoPosition newPosition) {
        if (newPosition == ChronoPosition.GONE) {
            return;
        }

        // HashMap order is unspecified, but each other key is checked on its own, so the order
        // does not change the outcome.
        for (String otherKey : DEFAULT_POSITIONS.keySet()) {
            if (otherKey.equals(key)) {
                continue;
            }

            // An unset entry reads as its default, so a chrono still sitting on its default spot
            // is moved too.
            ChronoPosition previousPosition = getChronoPosition(otherKey);
            if (previousPosition == newPosition) {
                putString(otherKey, ChronoPosition.GONE.getKey());
            }
        }
    }

    public void setName(String name) {
        putString(KEY_NAME, name);
    }

    public String getName() {
        // Falls back to "RANGER" until a name is stored.
        return getString(KEY_NAME, "RANGER");
    }

    public void setSecondTimeOffset(long offset) {
        putLong(KEY_SECOND_TIME_OFFSET, offset);
    }

    public long getSecondTimeOffset() {
        // Read without a caller-given default, so a missing offset takes whatever the inherited
        // getLong returns.
        return getLong(KEY_SECOND_TIME_OFFSET);
    }

    public void setDateType(int type) {
        putInt(KEY_DATE_TYPE, type);
    }

    public int getDateType() {
        return getInt(KEY_DATE_TYPE, DATE_TYPE_DAY_OF_WEEK);
    }

    public void setAmbientModeBrightness(String brightness) {
        putString(KEY_AMBIENT_BRIGHTNESS_LEVEL, brightness);
    }

    public String getAmbientModeBrightness(String defaultBrightness) {
        return getString(KEY_AMBIENT_BRIGHTNESS_LEVEL, defaultBrightness);
    }

    public void setLogoType(LogoType type) {
        // Null is stored as -1, which no LogoType key can equal, so getLogoType then returns
        // SHIELD.
        putInt(KEY_LOGO_TYPE, type == null ? -1 : type.getKey());
    }

    public LogoType getLogoType() {
        // Whatever the inherited getInt returns for a missing entry, any value other than 1 or 2
        // maps to SHIELD.
        return LogoType.getByKey(getInt(KEY_LOGO_TYPE));
    }

    public void setShow24h(boolean value) {
        putBoolean(KEY_SHOW_24H, value);
    }

    public boolean getShow24h() {
        return getBoolean(KEY_SHOW_24H, true);
    }

    public void set24hIndicatorOffset(long offset) {
        putLong(KEY_24H_INDICATOR_OFFSET, offset);
    }

    public long get24hIndicatorOffset() {
        return getLong(KEY_24H_INDICATOR_OFFSET, 0L);
    }

    public void setShowDiscreteSeconds(boolean value) {
        putBoolean(KEY_SHOW_DISCRETE_SECONDS, value);
    }

    public boolean getShowDiscreteSeconds() {
        return getBoolean(KEY_SHOW_DISCRETE_SECONDS, true);
    }

    public void setUseHighlightForHands(boolean value) {
        putBoolean(KEY_USE_HIGHLIGHT_FOR_HANDS, value);
    }

    public boolean getUseHighlightForHands() {
        return getBoolean(KEY_USE_HIGHLIGHT_FOR_HANDS, false);
    }

    /**
     * Times are decimal hhmm ints: 1800 is 18:00 and 600 is 6:00.
     */
    public void setNightModeStartTime(int startTime) {
        putInt(KEY_NIGHT_MODE_START_TIME, startTime);
    }

    public int getNightModeStartTime() {
        return getInt(KEY_NIGHT_MODE_START_TIME, 1800); // 18:00
    }

    public void setNightModeEndTime(int endTime) {
        putInt(KEY_NIGHT_MODE_END_TIME, endTime);
    }

    public int getNightModeEndTime() {
        return getInt(KEY_NIGHT_MODE_END_TIME, 600); // 6:00
    }

    public void setHandType(HandThickness thickness) {
        putInt(KEY_HAND_TYPE, thickness == null ? -1 : thickness.getKey());
    }

    public HandThickness getHandType() {
        // The -1 used when the entry is unset, or stored for null, maps to THIN in
        // HandThickness.getByKey.
        return HandThickness.getByKey(getInt(KEY_HAND_TYPE, -1));
    }

    public void setCompassPosition(ChronoPosition position) {
        setChronoPosition(KEY_COMPASS_CHRONO_POSITION, position);
    }

    public ChronoPosition getCompassPosition() {
        return getChronoPosition(KEY_COMPASS_CHRONO_POSITION);
    }

    public void setSecondTimePosition(ChronoPosition position) {
        setChronoPosition(KEY_SECOND_TIME_CHRONO_POSITION, position);
    }

    public ChronoPosition getSecondTimePosition() {
        return getChronoPosition(KEY_SECOND_TIME_CHRONO_POSITION);
    }

    public void setWeatherPosition(ChronoPosition position) {
        setChronoPosition(KEY_WEATHER_CHRONO_POSITION, position);
    }

    public ChronoPosition getWeatherPosition() {
        return getChronoPosition(KEY_WEATHER_CHRONO_POSITION);
    }

    public void setBatteryPosition(ChronoPosition position) {
        setChronoPosition(KEY_BATTERY_CHRONO_POSITION, position);
    }

    public ChronoPosition getBatteryPosition() {
        return getChronoPosition(KEY_BATTERY_CHRONO_POSITION);
    }

    public void setPrimaryAmbientColor(String color) {
        putString(KEY_PRIMARY_AMBIENT_COLOR, color);
    }

    public String getPrimaryAmbientColor() {
        // Colors are kept as the strings the caller passes; both fallbacks use #rrggbb hex form.
        return getString(KEY_PRIMARY_AMBIENT_COLOR, "#32cf7c");
    }

    public void setSecondaryAmbientColor(String color) {
        putString(KEY_SECONDARY_AMBIENT_COLOR, color);
    }

    public String getSecondaryAmbientColor() {
        return getString(KEY_SECONDARY_AMBIENT_COLOR, "#f26522");
    }

    public void setNightModeOption(NightModeOption option) {
        putInt(KEY_NIGHT_MODE_OPTION, option == null ? -1 : option.getKey());
    }

    public NightModeOption getNightModeOption() {
        // An unset entry reads as -1, as does a stored null option, and both give
        // SHOW_WHEN_IN_AMBIENT.
        return NightModeOption.getByKey(
                getInt(KEY_NIGHT_MODE_OPTION, -1),
                NightModeOption.SHOW_WHEN_IN_AMBIENT);
    }

    private ChronoPosition getChronoPosition(String key) {
        // The stored string is matched against ChronoPosition keys; a missing or unknown key
        // yields the per-key default, so for the four chrono keys the result is never null.
        return ChronoPosition.getByKey(getString(key), DEFAULT_POSITIONS.get(key));
    }

    private void setChronoPosition(String key, ChronoPosition position) {
        // Passing GONE hides only this chrono; a null position moves no other chrono, because null
        // never equals the non-null position getChronoPosition returns for each other key.
        putString(key, position == null ? null : position.getKey());
        fixOtherPositions(key, position);
    }
}
