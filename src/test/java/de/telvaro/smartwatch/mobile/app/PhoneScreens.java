/*
 * Test helpers for the phone app. launch builds MainActivity or a subclass from an intent that
 * carries the watch node as PEER_ID. settle advances the main looper and draws the decor view. The
 * settings helpers find rows by title in the fragment's list, tap them and work the latest dialog,
 * idling the main looper after each tap so posted work has run before the caller asserts.
 */
package de.telvaro.smartwatch.mobile.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.common.api.GoogleApiClient;

import de.telvaro.smartwatch.mobile.app.ui.activities.MainActivity;
import de.telvaro.smartwatch.mobile.app.ui.fragments.SettingsFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the phone app as the watch's companion entry does, does the host's part of drawing,
 * and works its settings screen as a user would.
 */
final class PhoneScreens {
    static final String PEER_ID = "android.support.wearable.watchface.extra.PEER_ID";

    private PhoneScreens() {
    }

    static Intent companionIntent(Class<? extends Activity> activity, String watchNodeId) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra(PEER_ID, watchNodeId);
    }

    static <T extends MainActivity> T launch(Class<T> activity, String watchNodeId) {
        // setup() takes the activity through create, start, postCreate, resume and visible in one
        // call.
        return Robolectric.buildActivity(activity, companionIntent(activity, watchNodeId)).setup().get();
    }

    static MainActivity launch(String watchNodeId) {
        return launch(MainActivity.class, watchNodeId);
    }

    /**
     * Draws frames while the clock moves until the pager's scroll has settled; returns the last.
     */
    static Bitmap settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Sixty steps of 16 ms move the clock 960 ms. The loop always runs all of them and draws
        // each frame on a freshly erased bitmap.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            frame.eraseColor(0);
            decor.draw(new Canvas(frame));
        }
        return frame;
    }

    static SettingsFragment settings(MainActivity activity) {
        // The fragment is a private field of the activity, so it is read by reflection.
        return ReflectionHelpers.getField(activity, "mSettingsFragment");
    }

    private static ListView list(MainActivity activity) {
        // Idling first lets pending list updates land before the view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) settings(activity).getView().findViewById(android.R.id.list);
    }

    private static int row(MainActivity activity, String title) {
        ListAdapter adapter = list(activity).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf turns a null title into "null". The first row with a matching title
            // wins.
            if (title.equals(String.valueOf(((Preference) adapter.getItem(i)).getTitle()))) {
                return i;
            }
        }
        throw new AssertionError("No setting " + title);
    }

    static Preference find(MainActivity activity, String title) {
        return (Preference) list(activity).getAdapter().getItem(row(activity, title));
    }

    /**
     * Taps the settings row with that title.
     */
    static void click(MainActivity activity, String title) {
        int row = row(activity, title);
        // The click passes no view and uses the row as both position and id.
        list(activity).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        // TimePickerDialog is an AlertDialog, so the time pickers pass through this cast too.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Taps the row of the open dialog's list.
     */
    static void pick(int row) {
        dialog().getListView().performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a button of the open dialog.
     */
    static void press(int whichButton) {
        dialog().getButton(whichButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the data layer holds for "/settings".
     */
    static Map<String, Object> stored() {
        // A fresh connected client reads the data layer directly, apart from the activity's own
        // client.
        GoogleApiClient client = new GoogleApiClient();
        client.connect();
        return client.getDataItem("/settings");
    }
}
