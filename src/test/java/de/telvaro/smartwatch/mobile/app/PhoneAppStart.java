/*
 * Produces files and printed output rather than assertions. It fills the weather store first, then
 * launches MainActivity with a connected client's node as peer. For each tab it settles the pager,
 * saves the frame as a PNG and prints its size, and at the end it prints the settings tree. Native
 * graphics mode makes the bitmaps hold real pixels.
 */
package de.telvaro.smartwatch.mobile.app;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import co.caldevo.library.model.WeatherStore;

import com.google.android.gms.common.api.GoogleApiClient;

import de.telvaro.smartwatch.mobile.app.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the phone app as the watch's companion entry would, shows each tab and writes it to
 * target/phone-watchface.png and target/phone-settings.png, and prints the weather and the
 * settings' texts. The phone has a last known location, so the app's weather check asks the
 * provider at its address (the weather stand-in, see README).
 * Run: mvn -B test -Dtest=PhoneAppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneAppStart {

    @Test
    public void start() throws Exception {
        fetchWeather();
        GoogleApiClient watch = new GoogleApiClient();
        watch.connect();
        MainActivity activity = PhoneScreens.launch(watch.getLocalNodeId());
        ActionBar actionBar = activity.getActionBar();
        // The indices follow the tab order: tab 0 is the watch face and tab 1 the settings.
        String[] names = {"watchface", "settings"};
        for (int i = 0; i < names.length; i++) {
            actionBar.selectTab(actionBar.getTabAt(i));
            Bitmap frame = PhoneScreens.settle(activity);
            // The target directory must already exist, or FileOutputStream throws
            // FileNotFoundException.
            try (FileOutputStream out = new FileOutputStream("target/phone-" + names[i] + ".png")) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/phone-" + names[i] + ".png (" + frame.getWidth() + "x"
                    + frame.getHeight() + ")");
        }
        System.out.println("Settings:");
        print(PhoneScreens.settings(activity).getPreferenceScreen(), "  ");
    }

    /**
     * Gives the phone a location and lets the application's next weather check run.
     */
    private static void fetchWeather() throws InterruptedException {
        WatchApplication app = WatchApplication.getInstance();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.52);
        location.setLongitude(13.4);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Advancing the main looper's clock by 30 minutes runs every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        // Each thread named "WeatherCheckingService" that is alive at this snapshot is joined for
        // up to 10 s. A thread that has already ended is simply not found.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("WeatherCheckingService")) {
                thread.join(10000);
            }
        }
        // Idling again runs what that thread posted back to the main looper, before the store is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        WeatherStore weather = app.getWeatherStore();
        System.out.println("Weather: " + weather.getWeatherIcon(null) + ", " + weather.getTemperature()
                + " K, sunrise " + weather.getSunrise() + ", sunset " + weather.getSunset());
    }

    /**
     * Walks the preference tree depth first. Each nesting level adds two spaces of indent, and a
     * null summary is left out.
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            CharSequence summary = preference.getSummary();
            System.out.println(indent + preference.getTitle() + (summary == null ? "" : ": " + summary));
            if (preference instanceof PreferenceGroup) {
                print((PreferenceGroup) preference, indent + "  ");
            }
        }
    }
}
