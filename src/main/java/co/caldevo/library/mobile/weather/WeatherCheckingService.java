package co.caldevo.library.mobile.weather;

import android.content.Context;

import co.caldevo.library.model.TemperatureFormat;

import com.google.android.gms.common.api.GoogleApiClient;

import java.nio.charset.StandardCharsets;

/**
 * Fetches the weather for the phone's location and keeps it in the application's weather store
 * and the data layer; keeps the temperature unit and tells it to the watch.
 */
public final class WeatherCheckingService {

    private static TemperatureFormat sTemperatureFormat = TemperatureFormat.FAHRENHEIT;

    private static int sWeatherEngine;

    private WeatherCheckingService() {
    }

    public static void setWeatherEngine(Context context, int engine) {
        sWeatherEngine = engine;
    }

    public static void startUpdates(Context context) {
        // TODO(issue 5): fetch the weather.
    }

    public static TemperatureFormat getTemperatureFormat() {
        return sTemperatureFormat;
    }

    /**
     * Keeps the unit and sends it to the watch node nodeId.
     */
    public static void setTemperatureFormat(GoogleApiClient client, String nodeId, TemperatureFormat format) {
        sTemperatureFormat = format;
        client.sendMessage(nodeId, TemperatureFormat.MESSAGE_PATH, format.getKey().getBytes(StandardCharsets.UTF_8));
    }
}
