/*
 * Runs the application's weather check from end to end against a local HTTP server. A system
 * property points the service's engine URL at the server, Robolectric supplies a last known GPS
 * location, and check() moves the main looper on, waits for the service's worker thread and drains
 * the looper again. Results are checked in several places: the phone's WeatherStore, a second
 * store reloaded through a client for the watch, the listener flags kept in mHeard, and messages
 * sent to the watch. Every server started is kept so that tearDown can stop it, and the default
 * time zone and the URL property are restored after each test.
 */
package co.caldevo.library.mobile.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import co.caldevo.library.model.TemperatureFormat;
import co.caldevo.library.model.WeatherIcon;
import co.caldevo.library.model.WeatherStore;

import com.google.android.gms.common.api.GoogleApiClient;
import com.sun.net.httpserver.HttpServer;

import de.telvaro.smartwatch.mobile.app.WatchApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import weatherprovider.WeatherProviderStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class)
public class WeatherCheckingServiceTest {

    /**
     * The application that Robolectric builds from the Config annotation.
     */
    private final WatchApplication mApp = (WatchApplication) RuntimeEnvironment.getApplication();
    private final List<HttpServer> mServers = new ArrayList<>();
    /**
     * The flag of each store listener call, in order.
     */
    private final List<Boolean> mHeard = new ArrayList<>();
    /**
     * Saved when the test object is built, so tearDown can undo the zone change made in the first
     * test.
     */
    private final TimeZone mTimeZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(mTimeZone);
        // Cleared so that one test's server URL doesn't carry over into the next.
        System.clearProperty(WeatherCheckingService.ENGINE_1_URL_PROPERTY);
        for (HttpServer server : mServers) {
            // Stops each server with no grace delay.
            server.stop(0);
        }
    }

    @Test
    public void weatherAnswerReachesStoreAndWatch() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));  // local hhmm, not UTC's
        // Today's 05:42 in that zone as epoch seconds. Kolkata is UTC+5:30, so 05:42 there is
        // 00:12 in UTC, and reading in the wrong zone would not give 542.
        long sunrise = LocalDate.now().atTime(5, 42).atZone(ZoneId.systemDefault()).toEpochSecond();
        long sunset = LocalDate.now().atTime(21, 7).atZone(ZoneId.systemDefault()).toEpochSecond();
        // Serves an answer with 280.5, 275.25 and 284.0 K, icon 10n and the two sun times, and
        // sets the engine URL to its /weather path.
        pointAt(WeatherProviderStandIn.start(0, 280.5, 275.25, 284.0, "10n", sunrise, sunset), "/weather");
        setLocation();
        // Registered after setup, so only the check's own updates are recorded.
        mApp.getWeatherStore().registerListener(mHeard::add);

        check();

        // Heard as a local change, when the values are set and again when they are committed.
        assertEquals(Arrays.asList(false, false), mHeard);
        // A fresh store reloaded through a second client must see what the phone committed.
        WeatherStore watchStore = new WeatherStore(mApp);
        GoogleApiClient watchClient = new GoogleApiClient();
        watchClient.connect();
        watchStore.reload(watchClient, null);
        // Both stores must agree on every field, 10n having become RAIN.
        for (WeatherStore store : new WeatherStore[]{mApp.getWeatherStore(), watchStore}) {
            assertEquals(WeatherIcon.RAIN, store.getWeatherIcon(null));
            // Temperatures stay in kelvin and must match exactly.
            assertEquals(280.5, store.getTemperature(), 0);
            assertEquals(275.25, store.getMinTemperature(), 0);
            assertEquals(284.0, store.getMaxTemperature(), 0);
            // Sun times are kept as local hhmm, so 05:42 becomes 542 and 21:07 becomes 2107.
            assertEquals(542, store.getSunrise());
            assertEquals(2107, store.getSunset());
        }
    }

    @Test
    public void noLocationOrFailedRequestLeavesTheStoreAsItWas() throws Exception {
        // The starting values are icon SNOW and sunrise 715. No temperature is set, and the final
        // checks expect it to stay 0.
        Map<String, Object> before = new HashMap<>();
        before.put(WeatherStore.KEY_ICON, WeatherIcon.SNOW.name());
        before.put(WeatherStore.KEY_SUNRISE, 715);
        WeatherStore store = mApp.getWeatherStore();
        store.setValues(before, false);
        // Registered after the seeding, so only later writes would be heard.
        store.registerListener(mHeard::add);
        // A working server that answers icon 01d. It goes into mServers for tearDown even though
        // the test stops it later.
        HttpServer good = WeatherProviderStandIn.start(0, 280, 270, 290, "01d", 0, 0);
        mServers.add(good);

        // Each check below meets a different failure, and none of them may write to the store.
        pointAt(good, "/weather");
        check();  // no location yet
        setLocation();
        pointAt(good, "/elsewhere");
        check();  // 404
        pointAt(WeatherProviderStandIn.start(0, 280, 270, 290, "99d", 0, 0), "/weather");
        check();  // unknown icon
        File file = File.createTempFile("answer", ".json");
        file.deleteOnExit();
        // The file holds JSON cut off in the middle of an object and is served as the whole
        // answer.
        Files.write(file.toPath(), "{\"main\":{\"temp\":".getBytes(StandardCharsets.UTF_8));
        pointAt(WeatherProviderStandIn.start(0, file.toPath()), "/weather");
        check();  // bad JSON
        pointAt(good, "/weather");
        // The server is stopped after the URL points at it, so the connection itself fails.
        good.stop(0);
        check();  // I/O error

        // No listener call at all, not even a local one.
        assertEquals(Collections.emptyList(), mHeard);
        assertEquals(WeatherIcon.SNOW, store.getWeatherIcon(null));
        assertEquals(715, store.getSunrise());
        // Still 0, so no failed answer wrote a partial result.
        assertEquals(0, store.getTemperature(), 0);
    }

    @Test
    public void temperatureUnitIsKeptAndSentToTheWatch() {
        GoogleApiClient watchClient = new GoogleApiClient();
        watchClient.connect();
        List<String> received = new ArrayList<>();
        // Records each message the watch side receives as path, a space, then the payload.
        watchClient.addMessageListener((path, data) -> received.add(path + " " + new String(data, StandardCharsets.UTF_8)));
        // Fahrenheit is the unit before anything has been set.
        assertEquals(TemperatureFormat.FAHRENHEIT, WeatherCheckingService.getTemperatureFormat());

        // Sent from the application's client to the node of watchClient.
        WeatherCheckingService.setTemperatureFormat(mApp.getGoogleApiClient(), watchClient.getLocalNodeId(),
                TemperatureFormat.CELSIUS);
        WeatherCheckingService.startUpdates(mApp);  // takes the kept unit again, as a restart would

        // Exactly one message over both calls, and it carries the celsius key.
        assertArrayEquals(new String[]{TemperatureFormat.MESSAGE_PATH + " celsius"}, received.toArray());
        // The kept unit survives startUpdates.
        assertEquals(TemperatureFormat.CELSIUS, WeatherCheckingService.getTemperatureFormat());
    }

    /**
     * Keeps the server for tearDown and sets the engine URL to the server's port on the loopback
     * address, followed by path.
     */
    private void pointAt(HttpServer server, String path) {
        mServers.add(server);
        System.setProperty(WeatherCheckingService.ENGINE_1_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    /**
     * Enables GPS and gives it a last known location at 52.52, 13.4, so the service's next check
     * finds a position.
     */
    private void setLocation() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.52);
        location.setLongitude(13.4);
        location.setTime(1000);
        LocationManager manager = mApp.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Lets the application's 30-minute check run, waits for its request and takes its result.
     */
    private static void check() throws InterruptedException {
        // Runs everything that falls due on the main looper within the next 30 minutes of its
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        // Finds the worker by its thread name. If none is running, nothing is waited for.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("WeatherCheckingService")) {
                // Waits at most 10 s, so a request that hangs fails the asserts instead of
                // stalling the test.
                thread.join(10000);
            }
        }
        // Runs whatever the worker posted to the main looper before the asserts read the results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
