/*
 * Drives the settings fragment as a user would and checks sync in both directions. Values in the
 * "/settings" item appear in the summaries, and every tap, dialog pick or time pick is committed
 * back to that item. One test listens for the message sent by the temperature unit setting.
 * Another disconnects the activity's client to check the failure toasts. Times are hhmm integers,
 * such as 2230 for 22:30.
 */
package de.telvaro.smartwatch.mobile.app;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;

import de.telvaro.smartwatch.mobile.app.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static de.telvaro.smartwatch.mobile.app.PhoneScreens.click;
import static de.telvaro.smartwatch.mobile.app.PhoneScreens.dialog;
import static de.telvaro.smartwatch.mobile.app.PhoneScreens.find;
import static de.telvaro.smartwatch.mobile.app.PhoneScreens.pick;
import static de.telvaro.smartwatch.mobile.app.PhoneScreens.press;
import static de.telvaro.smartwatch.mobile.app.PhoneScreens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * The test's own client seeds the data layer before any activity launches.
     */
    private final GoogleApiClient mWatch = new GoogleApiClient();

    @Before
    public void setUp() {
        mWatch.connect();
        // Every test starts from an empty settings item, so stored() holds only the keys that test
        // commits.
        mWatch.putDataItem("/settings", new HashMap<String, Object>());
        Map<String, Object> weather = new HashMap<>();
        // Sunrise 615 and sunset 2040 later appear in the summary as "sunrise: 06:15 sunset:
        // 20:40".
        weather.put("sunrise", 615);
        weather.put("sunset", 2040);
        mWatch.putDataItem("/weather", weather);
    }

    @Test
    public void showsWhatTheDataLayerHolds() {
        Map<String, Object> settings = new HashMap<>();
        settings.put("name", "ALPHA");
        settings.put("weather_chrono_position", "gone");
        settings.put("compass_chrono_position", "left");
        // Option 4 uses a start and an end time, so the summary shows those two times.
        settings.put("night_mode_option", 4);
        settings.put("night_mode_start_time", 2230);
        settings.put("night_mode_end_time", 515);
        settings.put("logo_type_v2", 2);
        mWatch.putDataItem("/settings", settings);
        // Built by hand rather than with PhoneScreens.launch, so the controller is kept for
        // recreate.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                PhoneScreens.companionIntent(MainActivity.class, "watch")).setup();
        MainActivity activity = controller.get();

        assertEquals("ALPHA", summary(activity, "Change name"));
        assertEquals("Not shown", summary(activity, "Weather"));
        assertEquals("Shown on the left", summary(activity, "Compass/Steps"));
        assertEquals("start: 22:30 end: 05:15", summary(activity, "When to show night mode"));
        assertEquals("Skull logo", summary(activity, "Logo"));

        // Turning the phone: the restored settings screen reloads while the client is connected.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        // No toast means the reload after recreation did not fail.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("ALPHA", summary(controller.get(), "Change name"));
    }

    @Test
    public void positionsAndTimePickersAreCommitted() {
        MainActivity activity = PhoneScreens.launch("watch");
        // Weather sits on the left by default: the compass taking the left hides it.
        click(activity, "Compass/Steps");
        pick(0);
        assertEquals("left", stored().get("compass_chrono_position"));
        assertEquals("gone", stored().get("weather_chrono_position"));

        // The second time goes right (hiding the battery) and then asks for its time.
        click(activity, "Second time");
        pick(2);
        assertEquals("gone", stored().get("battery_chrono_position"));
        // Three hours past now, wrapped at midnight. At 21:20 this gives 0, and the expected
        // offset is then about 21 hours negative, because assertOffset keeps today's date.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 3) % 24;
        setTime(hour, 10);
        assertOffset(hour, 10, (Long) stored().get("second_time_offset"));

        click(activity, "Set time of 24h indicator");
        // The 24h indicator row opens a time picker directly, with no list pick before it.
        setTime(hour, 40);
        assertOffset(hour, 40, (Long) stored().get("24h_indicator_offset"));
    }

    @Test
    public void nightModeIsCommitted() {
        MainActivity activity = PhoneScreens.launch("watch");
        click(activity, "Customize color");
        // The row's view is built from the adapter to check its text colour before that row is
        // picked.
        TextView blueRed = (TextView) dialog().getListView().getAdapter().getView(3, null, dialog().getListView());
        assertEquals(Color.parseColor("#74c1df"), blueRed.getCurrentTextColor());
        pick(3);
        assertEquals("#74c1df", stored().get("primary_ambient_color"));
        assertEquals("#da0e07", stored().get("secondary_ambient_color"));

        click(activity, "Use highlight color for hands");
        // The row is a toggle: one tap stores true, the reverse of the phone store's default of
        // false.
        assertEquals(true, stored().get("use_highlight_for_hands"));

        click(activity, "When to show night mode");
        // List rows and stored options differ: row 2 stores option 3.
        pick(2);
        assertEquals(3, stored().get("night_mode_option"));

        click(activity, "When to show night mode");
        pick(3);
        // Row 3 opens a second dialog. Its positive button stores option 5, and the summary
        // switches to the sunrise and sunset from "/weather".
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, stored().get("night_mode_option"));
        assertEquals("sunrise: 06:15 sunset: 20:40", summary(activity, "When to show night mode"));

        click(activity, "When to show night mode");
        pick(3);
        // The negative button stores option 4 and then opens two time pickers in turn, the start
        // time first and the end time second.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, stored().get("night_mode_option"));
        setTime(22, 30);
        assertEquals(2230, stored().get("night_mode_start_time"));
        setTime(5, 15);
        assertEquals(515, stored().get("night_mode_end_time"));
        assertEquals("start: 22:30 end: 05:15", summary(activity, "When to show night mode"));
    }

    @Test
    public void designAndGeneralSettingsAreCommitted() {
        MainActivity activity = PhoneScreens.launch("watch");
        click(activity, "Thickness of hands");
        // Row 1 of both the thickness list and the logo list stores key 2.
        pick(1);
        click(activity, "Logo");
        pick(1);
        // Show 24h and discrete seconds both default to true, so one tap on each stores false.
        click(activity, "Show 24h indicator");
        // The name is typed into the preference's edit text while its dialog is open, then
        // confirmed.
        click(activity, "Change name");
        ((EditTextPreference) find(activity, "Change name")).getEditText().setText("BRAVO");
        press(DialogInterface.BUTTON_POSITIVE);
        click(activity, "Discrete seconds");
        click(activity, "Brightness level of ambient mode");
        // The brightness level is stored as the string "3", unlike the integer options.
        pick(3);
        click(activity, "Month / Day of week");
        pick(0);

        Map<String, Object> settings = stored();
        assertEquals(2, settings.get("hand_type_v2"));
        assertEquals(2, settings.get("logo_type_v2"));
        assertEquals(false, settings.get("show_24h"));
        assertEquals("BRAVO", settings.get("name"));
        assertEquals(false, settings.get("show_discrete_seconds"));
        assertEquals("3", settings.get("ambient_brightness_level"));
        assertEquals(2, settings.get("date_type"));
        assertEquals("level: 3", summary(activity, "Brightness level of ambient mode"));
    }

    @Test
    public void temperatureUnitIsSentToTheWatch() {
        final List<String> heard = new ArrayList<>();
        // Every message the client hears is collected as "path body", so the assertion also proves
        // that exactly one message was sent.
        mWatch.addMessageListener(new GoogleApiClient.MessageListener() {
            @Override
            public void onMessageReceived(String path, byte[] data) {
                heard.add(path + " " + new String(data, StandardCharsets.UTF_8));
            }
        });
        MainActivity activity = PhoneScreens.launch(mWatch.getLocalNodeId());
        click(activity, "Temperature unit");
        pick(1);
        assertEquals("[/temperature_format celsius]", heard.toString());
    }

    @Test
    public void failedSyncShowsToasts() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                PhoneScreens.companionIntent(MainActivity.class, "watch")).create().start();
        controller.get().getGoogleApiClient().disconnect();
        controller.postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper();
        assertEquals("Couldn't load settings.", ShadowToast.getTextOfLatestToast());

        click(controller.get(), "Discrete seconds");
        assertEquals("Couldn't communicate with watch.", ShadowToast.getTextOfLatestToast());
        // stored() uses its own connected client, so it still sees the data layer. The key is
        // absent because setUp left the item empty and nothing was committed.
        assertFalse(stored().containsKey("show_discrete_seconds"));
    }

    private static String summary(MainActivity activity, String title) {
        return String.valueOf(find(activity, title).getSummary());
    }

    private static void setTime(int hour, int minute) {
        ((TimePickerDialog) dialog()).updateTime(hour, minute);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The offset is the picked time of day, today, less now.
     */
    private static void assertOffset(int hour, int minute, long offset) {
        Calendar picked = Calendar.getInstance();
        picked.set(Calendar.HOUR_OF_DAY, hour);
        picked.set(Calendar.MINUTE, minute);
        // Only hour and minute are set, so picked keeps today's date and the current seconds. The
        // assertion allows 5000 ms either way for the time between commit and check.
        assertEquals(picked.getTimeInMillis() - System.currentTimeMillis(), offset, 5000);
    }
}
