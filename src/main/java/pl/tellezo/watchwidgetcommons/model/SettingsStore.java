/*
 * Typed settings over a DataItemStore created at "/settings". Each option has a private string
 * key, a setter that writes through the inherited put methods, and a getter that reads with a
 * built-in default. Enum settings are saved as the enum's int or string key and read back through
 * that enum's getByKey fallback. The four chrono positions share extra logic: giving one chrono a
 * visible slot moves any other chrono already in that slot to GONE.
 */
package pl.tellezo.watchwidgetcommons.model;

import android.content.Context;

import co.caldevo.library.model.datastores.DataItemStore;

import java.util.HashMap;

import pl.tellezo.watchwidgetcommons.InteractivityOptions;

public class SettingsStore extends DataItemStore {
    /**
     * The path handed to the DataItemStore constructor.
     */
    public static final String PATH = "/settings";

    private static final String KEY_IS_WEAR20_APP_AVAILABLE = "is_wear20_app_available";
    private static final String KEY_IS_COMPANIONAPP_INSTALLED = "is_companionapp_installed";
    private static final String KEY_IS_WEAR10_APP_AVAILABLE = "is_wear10_app_available";
    private static final String KEY_SHOW_NIGHT_MODE = "show_night_mode_checked";
    private static final String KEY_AMBIENT_BRIGHTNESS_LEVEL = "ambient_brightness_level";
    private static final String KEY_ACTIVE_BRIGHTNESS = "c";
    private static final String KEY_DATE_TYPE = "date_type";
    private static final String KEY_NAME = "name";
    private static final String KEY_BATTERY_CHRONO_POSITION = "battery_chrono_position";
    private static final String KEY_WEATHER_CHRONO_POSITION = "weather_chrono_position";
    private static final String KEY_SECOND_TIME_CHRONO_POSITION = "wear10_second_time_chrono_position";
    private static final String KEY_COMPASS_CHRONO_POSITION = "compass_chrono_position";
    private static final String KEY_LOGO_TYPE = "logo_type_v2";
    private static final String KEY_IS_ROUND = "key_is_widget_round";
    private static final String KEY_SECOND_TIME_OFFSET = "second_time_offset";
    private static final String KEY_HAND_TYPE = "hand_type_v2";
    private static final String KEY_USE_HIGHLIGHT_FOR_HANDS = "use_highlight_for_hands";
    private static final String KEY_HAS_LOW_BIT_MODE = "has_low_bit_mode";
    private static final String KEY_SWITCH_NIGHT_MODE_ON_TAP = "swtitch_night_mode_on_tap";
    private static final String KEY_DISABLE_MINIMAL_DIMMED_MODE = "disable_minimal_dimmed_mode";
    private static final String KEY_3_OCLOCK = "key_three_oclock";
    private static final String KEY_6_OCLOCK = "key_six_oclock";
    private static final String KEY_9_OCLOCK = "key_nine_oclock";
    private static final String KEY_NIGHT_MODE_OPTION = "night_mode_option";
    private static final String KEY_PRIMARY_AMBIENT_COLOR = "primary_ambient_color";
    private static final String KEY_SECONDARY_AMBIENT_COLOR = "secondary_ambient_color";
    public static final int DATE_TYPE_DAY_OF_WEEK = 1;
    public static final int DATE_TYPE_MONTH = 2;
    public static final int LOGO_TYPE_SKULL = 1;
    public static final int LOGO_TYPE_SHIELD = 2;
    private static final String KEY_SHOW_24H = "show_24h";
    private static final String KEY_24H_INDICATOR_OFFSET = "24h_indicator_offset";
    private static final String KEY_SHOW_DISCRETE_SECONDS = "show_discrete_seconds";
    private static final String KEY_NIGHT_MODE_END_TIME = "night_mode_end_time";
    private static final String KEY_NIGHT_MODE_START_TIME = "night_mode_start_time";
    private static final String KEY_IS_DEFAULT = "key_is_defaul";
    private static final String KEY_IS_WATCHFACESETUP = "is_watchfacesetup";
    private static final String KEY_INTERACTIVEMOD_LENGTH = "p";
    private static final String KEY_INTERACTIVITY_OPTION = "key_interactiviy_option";
    private static final String KEY_SELECTED_APP_PACKAGE_NAME = "key_selected_app_package_name";
    private static final String KEY_SELECTED_APP_CLASS_NAME = "key_selected_app_class_name";
    private static final String KEY_STEPS_COUNT = "key_steps_count";
    private static final String KEY_BACKGROUND_INDICATORS = "background_indicators_type";

    /**
     * Maps each chrono's storage key to its default slot. Its key set is also the full list of
     * chronos that fixOtherPositions checks, so a new chrono key has to be added here too.
     */
    private static final HashMap<String, ChronoPosition> DEFAULT_POSITIONS = new HashMap<>();

    public boolean isStoreDefault() {
        // Reads true until something writes false.
        return getBoolean(KEY_IS_DEFAULT, true);
    }

    public void setStoreDefault(boolean isDefault) {
        putBoolean(KEY_IS_DEFAULT, isDefault);
    }

    static {
        // The defaults are four different slots, so on a fresh store no two chronos share a
        // visible slot.
        DEFAULT_POSITIONS.put(KEY_COMPASS_CHRONO_POSITION, ChronoPosition.GONE);
        DEFAULT_POSITIONS.put(KEY_WEATHER_CHRONO_POSITION, ChronoPosition.LEFT);
        DEFAULT_POSITIONS.put(KEY_BATTERY_CHRONO_POSITION, ChronoPosition.RIGHT);
        DEFAULT_POSITIONS.put(KEY_SECOND_TIME_CHRONO_POSITION, ChronoPosition.BOTTOM);
    }


    public SettingsStore(final Context context) {
        // All reads and writes go through the base store at PATH.
        super(context, PATH);
    }

    // Hides any other chrono that already occupies the newly chosen position
    private void fixOtherPositions(String newPositionKey, ChronoPosition newPositionValue) {
        // GONE is skipped because any number of chronos may be hidden at once. For example,
        // weather sits at its default LEFT and battery is set to LEFT: the loop sees weather
        // resolve to LEFT and writes "gone" under the weather key.
        if (newPositionValue != ChronoPosition.GONE) {
            for (String key : DEFAULT_POSITIONS.keySet()) {
                // getChronoPosition applies defaults, so a chrono that was never stored still
                // counts in its default slot.
                if (!key.equals(newPositionKey) && getChronoPosition(key) == newPositionValue) {
                    putString(key, ChronoPosition.GONE.getKey());
                }
            }
        }
    }


    public void setInteractivityOption(InteractivityOptions option) {
        // Passing null stores null under the key instead of an option key.
        putString(KEY_INTERACTIVITY_OPTION, option == null ? null : option.getKey());
    }

    public InteractivityOptions getInteractivityOption() {
        return InteractivityOptions.getByKey(getString(KEY_INTERACTIVITY_OPTION));
    }

    public void setSelectedApp(String packageName, String className) {
        // Package and class are written under two separate keys, and each getter reads one of them
        // on its own.
        putString(KEY_SELECTED_APP_PACKAGE_NAME, packageName);
        putString(KEY_SELECTED_APP_CLASS_NAME, className);
    }

    public String getSelectedAppPackageName() {
        return getString(KEY_SELECTED_APP_PACKAGE_NAME);
    }

    public String getSelectedAppClassName() {
        return getString(KEY_SELECTED_APP_CLASS_NAME);
    }

    public boolean getIsRound() {
        return getBoolean(KEY_IS_ROUND, false);
    }

    public void setIsRound(boolean round) {
        putBoolean(KEY_IS_ROUND, round);
    }

    public void setShowNightMode(boolean value) {
        putBoolean(KEY_SHOW_NIGHT_MODE, value);
    }

    public boolean getShowNightMode() {
        return getBoolean(KEY_SHOW_NIGHT_MODE, false);
    }

    public void setName(String value) {
        putString(KEY_NAME, value);
    }

    public String getName() {
        // Reads "RANGER" when no name is stored.
        return getString(KEY_NAME, "RANGER");
    }

    public void setSecondTimeOffset(long value) {
        putLong(KEY_SECOND_TIME_OFFSET, value);
    }

    public long getSecondTimeOffset() {
        return getLong(KEY_SECOND_TIME_OFFSET);
    }

    public void setDateType(int value) {
        putInt(KEY_DATE_TYPE, value);
    }

    public int getDateType() {
        // Reads DATE_TYPE_DAY_OF_WEEK (1) when unset.
        return getInt(KEY_DATE_TYPE, DATE_TYPE_DAY_OF_WEEK);
    }

    public void setAmbientModeBrightness(String value) {
        putString(KEY_AMBIENT_BRIGHTNESS_LEVEL, value);
    }

    public String getAmbientModeBrightness(String defaultValue) {
        // The caller chooses the fallback here, unlike most getters in this class.
        return getString(KEY_AMBIENT_BRIGHTNESS_LEVEL, defaultValue);
    }

    public void setActiveBrightness(String value) {
        putString(KEY_ACTIVE_BRIGHTNESS, value);
    }

    public String getActiveBrightness() {
        // Brightness is saved as a string and reads "6" when unset.
        return getString(KEY_ACTIVE_BRIGHTNESS, "6");
    }

    public void setLogoType(LogoType value) {
        // Null is saved as -1, which getLogoType reads back as SHIELD.
        putInt(KEY_LOGO_TYPE, value == null ? -1 : value.getKey());
    }

    public LogoType getLogoType() {
        // This read passes no explicit default, but whatever int comes back, LogoType.getByKey
        // maps anything other than 1 or 2 to SHIELD.
        return LogoType.getByKey(getInt(KEY_LOGO_TYPE));
    }

    public void setShow24h(boolean value) {
        putBoolean(KEY_SHOW_24H, value);
    }

    public boolean getShow24h() {
        return getBoolean(KEY_SHOW_24H, true);
    }

    public void setSwitchNightModeOnTap(boolean value) {
        putBoolean(KEY_SWITCH_NIGHT_MODE_ON_TAP, value);
    }

    public boolean getSwitchNightModeOnTap() {
        return getBoolean(KEY_SWITCH_NIGHT_MODE_ON_TAP, false);
    }

    public void set24hIndicatorOffset(long value) {
        putLong(KEY_24H_INDICATOR_OFFSET, value);
    }

    public long get24hIndicatorOffset() {
        // Reads 0 when unset.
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

    public void setNightModeStartTime(int value) {
        putInt(KEY_NIGHT_MODE_START_TIME, value);
    }

    public int getNightModeStartTime() {
        return getInt(KEY_NIGHT_MODE_START_TIME, 1800);
    }

    public void setNightModeEndTime(int value) {
        putInt(KEY_NIGHT_MODE_END_TIME, value);
    }

    public int getNightModeEndTime() {
        return getInt(KEY_NIGHT_MODE_END_TIME, 600);
    }

    public void setHandType(HandThickness value) {
        // Null is saved as -1, which getHandType reads back as THIN.
        putInt(KEY_HAND_TYPE, value == null ? -1 : value.getKey());
    }

    public int getStepsCount() {
        return getInt(KEY_STEPS_COUNT, 0);
    }

    public void setStepsCount(int value) {
        putInt(KEY_STEPS_COUNT, value);
    }

    public HandThickness getHandType() {
        // The -1 default makes an unset value read as THIN.
        return HandThickness.getByKey(getInt(KEY_HAND_TYPE, -1));
    }


    public void setThreeOclockDial(DialType value) {
        // value must be non-null, because its getKey() is called directly. The same applies to the
        // six and nine o'clock setters.
        putString(KEY_3_OCLOCK, value.getKey());
    }

    public void setSixOclockDial(DialType value) {
        putString(KEY_6_OCLOCK, value.getKey());
    }

    public void setNineOclockDial(DialType value) {
        putString(KEY_9_OCLOCK, value.getKey());
    }


    public DialType getThreeOclockDial() {
        // An unset or unknown key reads DATE here, SECOND_TIME at six and WATCH_BATTERY at nine.
        return DialType.getByKey(getString(KEY_3_OCLOCK), DialType.DATE);
    }

    public DialType getSixOclockDial() {
        return DialType.getByKey(getString(KEY_6_OCLOCK), DialType.SECOND_TIME);
    }

    public DialType getNineOclockDial() {
        return DialType.getByKey(getString(KEY_9_OCLOCK), DialType.WATCH_BATTERY);
    }

    public void setCompassPosition(ChronoPosition value) {
        // Goes through setChronoPosition, so other chronos in the chosen slot may be set to GONE.
        setChronoPosition(KEY_COMPASS_CHRONO_POSITION, value);
    }

    public ChronoPosition getCompassPosition() {
        return getChronoPosition(KEY_COMPASS_CHRONO_POSITION);
    }

    public void setSecondTimePosition(ChronoPosition value) {
        setChronoPosition(KEY_SECOND_TIME_CHRONO_POSITION, value);
    }

    public ChronoPosition getSecondTimePosition() {
        return getChronoPosition(KEY_SECOND_TIME_CHRONO_POSITION);
    }

    public void setWeatherPosition(ChronoPosition value) {
        setChronoPosition(KEY_WEATHER_CHRONO_POSITION, value);
    }

    public ChronoPosition getWeatherPosition() {
        return getChronoPosition(KEY_WEATHER_CHRONO_POSITION);
    }

    public void setBatteryPosition(ChronoPosition value) {
        setChronoPosition(KEY_BATTERY_CHRONO_POSITION, value);
    }

    public ChronoPosition getBatteryPosition() {
        return getChronoPosition(KEY_BATTERY_CHRONO_POSITION);
    }

    public void setPrimaryAmbientColor(String color) {
        putString(KEY_PRIMARY_AMBIENT_COLOR, color);
    }

    public String getPrimaryAmbientColor() {
        return getString(KEY_PRIMARY_AMBIENT_COLOR, "#32cf7c");
    }

    public void setSecondaryAmbientColor(String color) {
        putString(KEY_SECONDARY_AMBIENT_COLOR, color);
    }

    public String getSecondaryAmbientColor() {
        return getString(KEY_SECONDARY_AMBIENT_COLOR, "#f26522");
    }

    public void setNightModeOption(NightModeOption option) {
        // Null is saved as -1, which getNightModeOption reads back as SHOW_WHEN_IN_AMBIENT.
        putInt(KEY_NIGHT_MODE_OPTION, option == null ? -1 : option.getKey());
    }

    public NightModeOption getNightModeOption() {
        return NightModeOption.getByKey(getInt(KEY_NIGHT_MODE_OPTION, -1));
    }


    private ChronoPosition getChronoPosition(String key) {
        // Returns the stored slot if its key matches. Otherwise it returns this chrono's default
        // from DEFAULT_POSITIONS, or null for a key missing from that map.
        return ChronoPosition.getByKey(getString(key), DEFAULT_POSITIONS.get(key));
    }

    private void setChronoPosition(String key, ChronoPosition value) {
        // Storing null makes the getter fall back to the default slot. In that case
        // fixOtherPositions moves nothing, because every other chrono resolves to a non-null slot.
        putString(key, value == null ? null : value.getKey());
        fixOtherPositions(key, value);
    }

    public void setHasLowBitMode(boolean value) {
        putBoolean(KEY_HAS_LOW_BIT_MODE, value);
    }

    public boolean hasLowBitMode() {
        return getBoolean(KEY_HAS_LOW_BIT_MODE, false);
    }

    public void setWatchfaceSetup(boolean value) {
        putBoolean(KEY_IS_WATCHFACESETUP, value);
    }

    public boolean isWatchfaceSetup() {
        return getBoolean(KEY_IS_WATCHFACESETUP, false);
    }

    public void setDisableMinimalDimmedMode(boolean value) {
        putBoolean(KEY_DISABLE_MINIMAL_DIMMED_MODE, value);
    }

    public boolean isDisableMinimalDimmedMode() {
        // Reads true when unset. containsDisableMinimalDimmedMode lets callers tell a stored true
        // apart from this default.
        return getBoolean(KEY_DISABLE_MINIMAL_DIMMED_MODE, true);
    }

    public boolean containsDisableMinimalDimmedMode() {
        return containsKey(KEY_DISABLE_MINIMAL_DIMMED_MODE);
    }

    public Long getInteractiveModLength() {
        return getLong(KEY_INTERACTIVEMOD_LENGTH);
    }

    public void setInteractiveModLength(long value) {
        putLong(KEY_INTERACTIVEMOD_LENGTH, value);
    }

    public void setIsWear20AppAvailable(boolean isInstalled) {
        putBoolean(KEY_IS_WEAR20_APP_AVAILABLE, isInstalled);
    }

    public void setIsWear10AppAvailable(boolean isInstalled) {
        putBoolean(KEY_IS_WEAR10_APP_AVAILABLE, isInstalled);
    }

    public boolean getIsWear20AppAvailable() {
        return getBoolean(KEY_IS_WEAR20_APP_AVAILABLE, false);
    }

    public boolean getIsWear10AppAvailable() {
        return getBoolean(KEY_IS_WEAR10_APP_AVAILABLE, false);
    }

    public void setKeyIsCompanionappInstalled(boolean isInstalled) {
        putBoolean(KEY_IS_COMPANIONAPP_INSTALLED, isInstalled);
    }

    public boolean isCompanionappInstalled() {
        return getBoolean(KEY_IS_COMPANIONAPP_INSTALLED, false);
    }

    public void setBackgroundIndicators(BackgroundIndicators value) {
        // value must be non-null. What gets saved is the enum's own ordinal field, which
        // getBackgroundIndicators later uses as an array index.
        putInt(KEY_BACKGROUND_INDICATORS, value.ordinal);
    }

    public BackgroundIndicators getBackgroundIndicators() {
        // The stored int indexes values() directly, and unset gives 0, which is HoursIndicators. A
        // stored number outside 0 to 1 throws ArrayIndexOutOfBoundsException.
        return BackgroundIndicators.values()[getInt(KEY_BACKGROUND_INDICATORS, 0)];
    }


}
