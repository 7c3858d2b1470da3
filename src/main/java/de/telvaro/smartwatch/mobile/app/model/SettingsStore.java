/*
 * Persists watch face settings as key/value items under the "/settings" path of a DataItemStore,
 * and each getter supplies a default when nothing is stored. Enum settings are written as their
 * integer or string keys and read back through each enum's getByKey. The four chrono positions
 * (compass, second time, weather, battery) share one rule: when one of them is set to a visible
 * slot, any other chrono already in that slot is set to GONE.
 */
package de.telvaro.smartwatch.mobile.app.model;

import android.content.Context;

import co.caldevo.library.model.datastores.DataItemStore;

import java.util.HashMap;

/**
 * Store for miscellaneous watch face settings.
 */
public class SettingsStore extends DataItemStore {
    public static final int DATE_TYPE_DAY_OF_WEEK = 1;
    public static final int DATE_TYPE_MONTH = 2;
    public static final String PATH = "/settings";
    public static final int LOGO_TYPE_SKULL = 1;
    public static final int LOGO_TYPE_SHIELD = 2;
    private static final String KEY_DATE_TYPE = "date_type";
    private static final String KEY_PRIMARY_AMBIENT_COLOR = "primary_ambient_color";
    private static final String KEY_SECONDARY_AMBIENT_COLOR = "secondary_ambient_color";
    private static final String KEY_NAME = "name";
    private static final String KEY_SECOND_TIME_OFFSET = "second_time_offset";
    private static final String KEY_AMBIENT_BRIGHTNESS_LEVEL = "ambient_brightness_level";
    private static final String KEY_LOGO_TYPE = "logo_type_v2";
    private static final String KEY_SHOW_24H = "show_24h";
    private static final String KEY_24H_INDICATOR_OFFSET = "24h_indicator_offset";
    private static final String KEY_USE_HIGHLIGHT_FOR_HANDS = "use_highlight_for_hands";
    private static final String KEY_SHOW_DISCRETE_SECONDS = "show_discrete_seconds";
    private static final String KEY_NIGHT_MODE_START_TIME = "night_mode_start_time";
    private static final String KEY_NIGHT_MODE_END_TIME = "night_mode_end_time";
    private static final String KEY_HAND_TYPE = "hand_type_v2";
    private static final String KEY_COMPASS_CHRONO_POSITION = "compass_chrono_position";
    private static final String KEY_SECOND_TIME_CHRONO_POSITION = "second_time_chrono_position";
    private static final String KEY_WEATHER_CHRONO_POSITION = "weather_chrono_position";
    private static final String KEY_BATTERY_CHRONO_POSITION = "battery_chrono_position";
    /**
     * Default slot for each chrono key when nothing valid is stored. Its key set is also the full
     * list of chronos that fixOtherPositions checks for collisions.
     */
    private static final HashMap<String, ChronoPosition> DEFAULT_POSITIONS;
    private static final String KEY_NIGHT_MODE_OPTION = "night_mode_option";

    static {
        DEFAULT_POSITIONS = new HashMap<String, ChronoPosition>();
        DEFAULT_POSITIONS.put(KEY_COMPASS_CHRONO_POSITION, ChronoPosition.GONE);
        DEFAULT_POSITIONS.put(KEY_WEATHER_CHRONO_POSITION, ChronoPosition.LEFT);
        DEFAULT_POSITIONS.put(KEY_BATTERY_CHRONO_POSITION, ChronoPosition.RIGHT);
        DEFAULT_POSITIONS.put(KEY_SECOND_TIME_CHRONO_POSITION, ChronoPosition.BOTTOM);
    }

    public SettingsStore(Context context) {
        super(context, PATH);
    }

    /**
     * Stops a newly placed chrono from sharing a slot: every other chrono whose effective
     * position, stored or default, equals the new one is rewritten to GONE. Example: weather
     * defaults to LEFT and battery to RIGHT; setBatteryPosition(LEFT) stores "left" for battery,
     * then finds weather also at LEFT and stores "gone" for it.
     */
    private void fixOtherPositions(String newPositionKey, ChronoPosition newPositionValue) {
        // GONE is not a slot, so any number of chronos may be hidden at once.
        if (newPositionValue == ChronoPosition.GONE) return;
        for (String key : DEFAULT_POSITIONS.keySet()) {
            // Skips the chrono that was just set; otherwise it would evict itself.
            if (key.equals(newPositionKey)) continue;
            ChronoPosition otherPosValue = getChronoPosition(key);
            if (otherPosValue == newPositionValue) {
                putString(key, ChronoPosition.GONE.getKey());
            }
        }
    }

    //region Properties

    public void setName(String newName) {
        putString(KEY_NAME, newName);
    }

    public String getName() {
        return getString(KEY_NAME, "RANGER");
    }

    public void setSecondTimeOffset(long offset) {
        putLong(KEY_SECOND_TIME_OFFSET, offset);
    }

    public long getSecondTimeOffset() {
        return getLong(KEY_SECOND_TIME_OFFSET);
    }

    public void setDateType(int newDateType){
        putInt(KEY_DATE_TYPE, newDateType);
    }

    public int getDateType(){
        return getInt(KEY_DATE_TYPE, DATE_TYPE_DAY_OF_WEEK);
    }

    public void setAmbientModeBrightness(String brightness) {
        putString(KEY_AMBIENT_BRIGHTNESS_LEVEL, brightness);
    }

    /**
     * No default is fixed here, so the caller supplies one; the brightness level is kept as a
     * string.
     */
    public String getAmbientModeBrightness(String defaultValue) {
        return getString(KEY_AMBIENT_BRIGHTNESS_LEVEL, defaultValue);
    }

    public void setLogoType(LogoType newLogoType) {
        // A null logo type is stored as -1, which no LogoType key uses.
        putInt(KEY_LOGO_TYPE, newLogoType == null ? -1 : newLogoType.getKey());
    }

    public LogoType getLogoType() {
        // A fresh store or one given setLogoType(null) reads -1 here, which getByKey turns into
        // SHIELD.
        return LogoType.getByKey(getInt(KEY_LOGO_TYPE, -1));
    }

    public void setShow24h(boolean newShow24h) {
        putBoolean(KEY_SHOW_24H, newShow24h);
    }

    public boolean getShow24h() {
        return getBoolean(KEY_SHOW_24H, true);
    }

    public void set24hIndicatorOffset(long newOffset) {
        putLong(KEY_24H_INDICATOR_OFFSET, newOffset);
    }

    public long get24hIndicatorOffset() {
        return getLong(KEY_24H_INDICATOR_OFFSET, 0);
    }

    public void setUseHighlightForHands(boolean newUseHighlightForHands) {
        putBoolean(KEY_USE_HIGHLIGHT_FOR_HANDS, newUseHighlightForHands);
    }

    public boolean getUseHighlightForHands() {
        return getBoolean(KEY_USE_HIGHLIGHT_FOR_HANDS, false);
    }

    public void setShowDiscreteSeconds(boolean showDiscreteSeconds) {
        putBoolean(KEY_SHOW_DISCRETE_SECONDS, showDiscreteSeconds);
    }

    public boolean getShowDiscreteSeconds() {
        return getBoolean(KEY_SHOW_DISCRETE_SECONDS, true);
    }

    public void setNightModeStartTime(int startTime) {
        putInt(KEY_NIGHT_MODE_START_TIME, startTime);
    }

    public int getNightModeStartTime() {
        return getInt(KEY_NIGHT_MODE_START_TIME, 1800);
    }

    public void setNightModeEndTime(int endTime) {
        putInt(KEY_NIGHT_MODE_END_TIME, endTime);
    }

    public int getNightModeEndTime() {
        return getInt(KEY_NIGHT_MODE_END_TIME, 600);
    }

    public void setHandType(HandThickness thickness) {
        putInt(KEY_HAND_TYPE, thickness == null ? -1 : thickness.getKey());
    }

    public HandThickness getHandType() {
        // Reads -1 when unset or after setHandType(null), and getByKey maps that to THIN.
        return HandThickness.getByKey(getInt(KEY_HAND_TYPE, -1));
    }

    public void setCompassPosition(ChronoPosition position) {
        // Goes through setChronoPosition, so moving the compass onto an occupied slot hides the
        // chrono that was there.
        setChronoPosition(KEY_COMPASS_CHRONO_POSITION, position);
    }

    public ChronoPosition getCompassPosition() {
        // Returns GONE until a matching key is stored, as set in DEFAULT_POSITIONS.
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

    public void setPrimaryAmbientColor(String newPrimaryAmbientColor){
        putString(KEY_PRIMARY_AMBIENT_COLOR, newPrimaryAmbientColor);
    }

    public String getPrimaryAmbientColor(){
        // Ambient colours are kept as hex colour strings, and the defaults are given in that form.
        return getString(KEY_PRIMARY_AMBIENT_COLOR, "#32cf7c");
    }

    public void setSecondaryAmbientColor(String newSecondaryAmbientColor){
        putString(KEY_SECONDARY_AMBIENT_COLOR, newSecondaryAmbientColor);
    }

    public String getSecondaryAmbientColor(){
        return getString(KEY_SECONDARY_AMBIENT_COLOR, "#f26522");
    }

    public void setNightModeOption(NightModeOption option) {
        putInt(KEY_NIGHT_MODE_OPTION, option == null ? -1 : option.getKey());
    }

    public NightModeOption getNightModeOption() {
        // An unset value or a null option stored as -1 reads back as SHOW_WHEN_IN_AMBIENT.
        return NightModeOption.getByKey(getInt(KEY_NIGHT_MODE_OPTION, -1));
    }
    //endregion Properties

    private ChronoPosition getChronoPosition(String key) {
        // An unset, null or unknown stored key falls back to this chrono's entry in
        // DEFAULT_POSITIONS, so for the four chrono keys the result is never null.
        return ChronoPosition.getByKey(getString(key), DEFAULT_POSITIONS.get(key));
    }

    /**
     * Writes the new value first, then evicts any collisions. A null position is passed to
     * putString as null and, because every other chrono resolves to a non-null position, evicts
     * nothing.
     */
    private void setChronoPosition(String key, ChronoPosition position) {
        putString(key, position == null ? null : position.getKey());
        fixOtherPositions(key, position);
    }
}
