/*
 * Polls a weather provider over HTTP every 30 minutes for the phone's last known location. It
 * writes the parsed result into the application's WeatherStore and commits it to the data layer
 * for the watch. startUpdates sets up the preferences and a repeating main-thread task; each check
 * runs the request and JSON parsing on a new thread and posts the result back to the main thread.
 * The temperature unit lives in static state backed by preferences and is sent to a watch node as
 * a message. No check does anything until setWeatherEngine has chosen engine 1.
 */
package co.caldevo.library.mobile.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import co.caldevo.library.mobile.SmartWatchMobileApplication;
import co.caldevo.library.model.TemperatureFormat;
import co.caldevo.library.model.WeatherIcon;
import co.caldevo.library.model.WeatherStore;
import co.caldevo.mobile.library.R;

import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the weather for the phone's location and keeps it in the application's weather store
 * and the data layer; keeps the temperature unit and tells it to the watch.
 */
public final class WeatherCheckingService {

    /**
     * The system property that, when set, replaces engine 1's address from the resources
     * (R.string.weather_engine_1_url). It is read at every check.
     */
    public static final String ENGINE_1_URL_PROPERTY = "weather.engine.1.url";

    private static final String TAG = "WeatherCheckingService";

    /**
     * 30 minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    private static final long UPDATE_INTERVAL_MILLIS = 30 * 60 * 1000;

    private static final String PREFERENCES_NAME = "weather";
    private static final String KEY_TEMPERATURE_FORMAT = "temperature_format";

    /**
     * FAHRENHEIT until startUpdates reads the kept unit.
     */
    private static TemperatureFormat sTemperatureFormat = TemperatureFormat.FAHRENHEIT;

    /**
     * Set by startUpdates; setTemperatureFormat writes through it, so startUpdates must have run
     * first.
     */
    private static SharedPreferences sPreferences;

    /**
     * 0 until setWeatherEngine is called, and getEngineUrl gives null for anything but 1, so
     * checks do nothing until then.
     */
    private static int sWeatherEngine;

    private WeatherCheckingService() {
    }

    public static void setWeatherEngine(Context context, int engine) {
        sWeatherEngine = engine;
    }

    /**
     * Takes the kept temperature unit, then checks the weather now and every 30 minutes. Called
     * on the main thread.
     */
    public static void startUpdates(Context context) {
        final SmartWatchMobileApplication app = (SmartWatchMobileApplication) context.getApplicationContext();
        sPreferences = app.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Reads back the key that setTemperatureFormat saved; when none was saved yet, getByKey
        // gives the enum's default.
        sTemperatureFormat = TemperatureFormat.getByKey(sPreferences.getString(KEY_TEMPERATURE_FORMAT, null));
        final Handler handler = new Handler(Looper.getMainLooper());
        // The task checks once right away and then re-posts itself on the main looper. Each check
        // therefore starts on the main thread, 30 minutes after the previous one was started.
        new Runnable() {
            @Override
            public void run() {
                checkWeather(app, handler);
                handler.postDelayed(this, UPDATE_INTERVAL_MILLIS);
            }
        }.run();
    }

    public static TemperatureFormat getTemperatureFormat() {
        return sTemperatureFormat;
    }

    /**
     * Keeps the unit and sends it to the watch node nodeId.
     */
    public static void setTemperatureFormat(GoogleApiClient client, String nodeId, TemperatureFormat format) {
        sTemperatureFormat = format;
        // apply writes the preference in the background, while the new unit is used in memory at
        // once.
        sPreferences.edit().putString(KEY_TEMPERATURE_FORMAT, format.getKey()).apply();
        // The message body is the unit's key in UTF-8, which the watch turns back into a unit with
        // TemperatureFormat.getByKey.
        client.sendMessage(nodeId, TemperatureFormat.MESSAGE_PATH, format.getKey().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Asks the engine's provider, off the main thread, for the weather at the last known location,
     * and puts the answer in the weather store and the data layer on the main thread. Without a
     * location or an answer the store stays as it was.
     */
    private static void checkWeather(final SmartWatchMobileApplication app, final Handler handler) {
        // The URL and the location are read on the calling thread; if either is missing, this
        // check is skipped and the next one tries again.
        final String url = getEngineUrl(app);
        final Location location = getLastKnownLocation(app);
        if (url == null || location == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Coordinates are appended as query parameters, e.g. url?lat=48.85&lon=2.35,
                    // so the engine's address must carry no query of its own.
                    final Map<String, Object> values = parseWeather(request(url + "?lat=" + location.getLatitude()
                            + "&lon=" + location.getLongitude()));
                    // The store and its commit are touched on the handler's main thread, not on
                    // this worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            WeatherStore store = app.getWeatherStore();
                            // false marks a local change, and the six parsed values replace all of
                            // the store's old ones.
                            store.setValues(values, false);
                            store.commit(app.getGoogleApiClient(), null);
                        }
                    });
                } catch (IOException | JSONException e) {
                    // Network and parse failures are only logged; the next scheduled check tries
                    // again.
                    Log.w(TAG, "Couldn't check the weather", e);
                }
            }
        }, TAG).start();
    }

    /**
     * Null for an engine other than 1, the only one there is.
     */
    private static String getEngineUrl(Context context) {
        if (sWeatherEngine != 1) {
            return null;
        }
        String url = System.getProperty(ENGINE_1_URL_PROPERTY);
        return url != null ? url : context.getString(R.string.weather_engine_1_url);
    }

    /**
     * The newest of the enabled providers' last known locations; null when there is none or the
     * app may not read it.
     */
    private static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            // Only enabled providers are asked. Of their cached fixes, the one with the latest
            // time is kept, and no age limit is applied.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            // A missing location permission throws SecurityException, which ends the search with
            // no location.
            Log.w(TAG, "No location permission", e);
            return null;
        }
        return newest;
    }

    private static String request(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 becomes an IOException that names the code and the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            StringBuilder answer = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),
                    StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    answer.append(line).append('\n');
                }
            }
            return answer.toString();
        } finally {
            // The connection is disconnected on every path, including a bad status or a read
            // error.
            connection.disconnect();
        }
    }

    /**
     * The weather store's values from the provider's answer: temperatures in kelvin, the icon's
     * name, sunrise and sunset as local hours * 100 + minutes.
     */
    private static Map<String, Object> parseWeather(String answer) throws JSONException {
        JSONObject weather = new JSONObject(answer);
        // getJSONObject and the other getters throw JSONException for a missing field, so a
        // partial answer drops the whole check.
        JSONObject main = weather.getJSONObject("main");
        JSONObject sys = weather.getJSONObject("sys");
        Map<String, Object> values = new HashMap<>();
        // Only the first entry of the weather array sets the icon, which is stored as the enum
        // constant's name.
        values.put(WeatherStore.KEY_ICON, toWeatherIcon(
                weather.getJSONArray("weather").getJSONObject(0).getString("icon")).name());
        values.put(WeatherStore.KEY_TEMPERATURE, main.getDouble("temp"));
        values.put(WeatherStore.KEY_MIN_TEMPERATURE, main.getDouble("temp_min"));
        values.put(WeatherStore.KEY_MAX_TEMPERATURE, main.getDouble("temp_max"));
        // Sunrise and sunset arrive as epoch seconds and are turned into local clock times.
        values.put(WeatherStore.KEY_SUNRISE, toHoursAndMinutes(sys.getLong("sunrise")));
        values.put(WeatherStore.KEY_SUNSET, toHoursAndMinutes(sys.getLong("sunset")));
        return values;
    }

    /**
     * The icon of a code "01d".."50n"; the day/night letter makes no difference.
     */
    private static WeatherIcon toWeatherIcon(String code) throws JSONException {
        // Three-character codes lose their last letter, e.g. 10n becomes 10 and gives RAIN; codes
        // of any other length are matched whole.
        switch (code.length() == 3 ? code.substring(0, 2) : code) {
            case "01":
                return WeatherIcon.CLEAR_SKY;
            case "02":
                return WeatherIcon.FEW_CLOUDS;
            case "03":
                return WeatherIcon.SCATTERED_CLOUDS;
            case "04":
                return WeatherIcon.BROKEN_CLOUDS;
            case "09":
                return WeatherIcon.SHOWER_RAIN;
            case "10":
                return WeatherIcon.RAIN;
            case "11":
                return WeatherIcon.THUNDERSTORM;
            case "13":
                return WeatherIcon.SNOW;
            case "50":
                return WeatherIcon.MIST;
            default:
                // Throwing JSONException lets checkWeather treat an unknown icon like any other
                // bad answer.
                throw new JSONException("Unknown weather icon " + code);
        }
    }

    private static int toHoursAndMinutes(long epochSeconds) {
        // Calendar.getInstance uses the device's default time zone, so the result is the phone's
        // local time: e.g. 06:45 local gives 6 * 100 + 45 = 645.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(epochSeconds * 1000);
        return calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
    }
}
