/*
 * The weather store keeps these constants by name, so renaming one stops stored values from
 * matching it.
 */
package co.caldevo.library.model;

/**
 * The weather conditions that the faces draw.
 */
public enum WeatherIcon {
    CLEAR_SKY,
    FEW_CLOUDS,
    SCATTERED_CLOUDS,
    BROKEN_CLOUDS,
    SHOWER_RAIN,
    RAIN,
    THUNDERSTORM,
    SNOW,
    MIST
}
