/*
 * Names the two display units, each with a string key that is saved in preferences and sent
 * between phone and watch, and converts kelvin into the chosen unit.
 */
package co.caldevo.library.model;

/**
 * The unit that temperatures are shown in; they are kept in kelvin.
 */
public enum TemperatureFormat {
    FAHRENHEIT("fahrenheit"),
    CELSIUS("celsius");

    /**
     * The path of the message that carries a unit's key from the phone to the watch.
     */
    public static final String MESSAGE_PATH = "/temperature_format";

    private final String mKey;

    TemperatureFormat(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * An unknown or null key gives FAHRENHEIT.
     */
    public static TemperatureFormat getByKey(String key) {
        for (TemperatureFormat format : values()) {
            if (format.mKey.equals(key)) {
                return format;
            }
        }
        return FAHRENHEIT;
    }

    /**
     * Converts kelvin to Celsius first, then to Fahrenheit when needed: 293.15 K gives 20 °C, and
     * 20 * 9 / 5 + 32 = 68 °F.
     */
    public double convert(double kelvin) {
        double celsius = kelvin - 273.15;
        return this == CELSIUS ? celsius : celsius * 9 / 5 + 32;
    }
}
