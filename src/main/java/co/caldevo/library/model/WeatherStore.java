/*
 * Reads the weather values that WeatherCheckingService writes under the KEY_ constants. It turns
 * the stored icon name back into a WeatherIcon and gives fixed defaults for times that are
 * missing.
 */
package co.caldevo.library.model;

import android.content.Context;

import co.caldevo.library.model.datastores.DataItemStore;

/**
 * The current weather, found by the phone app and sent to the watch. Temperatures are in kelvin
 * (0 until known), sunrise and sunset are hours * 100 + minutes.
 */
public class WeatherStore extends DataItemStore {
    public static final String PATH = "/weather";

    public static final String KEY_ICON = "icon";
    public static final String KEY_TEMPERATURE = "temperature";
    public static final String KEY_MAX_TEMPERATURE = "max_temperature";
    public static final String KEY_MIN_TEMPERATURE = "min_temperature";
    public static final String KEY_SUNRISE = "sunrise";
    public static final String KEY_SUNSET = "sunset";

    public WeatherStore(Context context) {
        super(context, PATH);
    }

    /**
     * defaultIcon when no weather is known yet.
     */
    public WeatherIcon getWeatherIcon(WeatherIcon defaultIcon) {
        // The icon is kept as a constant's name; null or an unknown name matches no constant.
        String name = getString(KEY_ICON);
        for (WeatherIcon icon : WeatherIcon.values()) {
            if (icon.name().equals(name)) {
                return icon;
            }
        }
        return defaultIcon;
    }

    /**
     * Returned in kelvin; TemperatureFormat.convert turns it into the shown unit.
     */
    public double getTemperature() {
        return getDouble(KEY_TEMPERATURE, 0);
    }

    public double getMaxTemperature() {
        return getDouble(KEY_MAX_TEMPERATURE, 0);
    }

    public double getMinTemperature() {
        return getDouble(KEY_MIN_TEMPERATURE, 0);
    }

    public int getSunrise() {
        // In the hours * 100 + minutes form, the defaults 600 and 1800 are 06:00 and 18:00.
        return getInt(KEY_SUNRISE, 600);
    }

    public int getSunset() {
        return getInt(KEY_SUNSET, 1800);
    }
}
