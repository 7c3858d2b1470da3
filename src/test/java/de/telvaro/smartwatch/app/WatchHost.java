/*
 * Runs the watch face in a Robolectric test the way a watch host would, and records what it draws.
 * The constructor writes the data layer items through put and settings before it builds the
 * service, so the face finds them when it starts. clockAt must also run before construction. Each
 * frame call redraws into one shared 320x320 bitmap through a canvas that records every text with
 * its paint colour, and night reads that record.
 */
package de.telvaro.smartwatch.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.text.format.DateUtils;
import android.view.WindowInsets;

import co.caldevo.library.model.datastores.DataItemStore;

import com.google.android.gms.common.api.GoogleApiClient;

import de.telvaro.smartwatch.app.ui.WatchService;
import de.telvaro.smartwatch.mobile.app.model.SettingsStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.Consumer;

/**
 * The watch's host in the tests: the phone's side of the data layer, the clock, and the face
 * created, given round insets and drawn as the host does.
 */
final class WatchHost {

    /**
     * PRIMARY and SECONDARY match the phone settings store's default primary and secondary ambient
     * colours.
     */
    static final int ACTIVE = Color.parseColor("#faeace");
    static final int PRIMARY = Color.parseColor("#32cf7c");
    static final int SECONDARY = Color.parseColor("#f26522");

    final ServiceController<WatchService> controller;
    final WatchService service;
    final CanvasWatchFaceService.Engine engine;
    /**
     * Every frame reuses this bitmap and it is never erased, so pixels a frame does not paint keep
     * what earlier frames drew.
     */
    final Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
    /**
     * The texts drawn on the host's surface, with their colours.
     */
    final Map<String, Integer> texts = new LinkedHashMap<>();

    /**
     * Only texts drawn through these two overrides are recorded. A text drawn twice keeps its
     * first place in the insertion order but takes the colour of its last draw. Both overrides
     * still call super, so the bitmap gets the real pixels.
     */
    private final Canvas mSurface = new Canvas(bitmap) {
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.put(text, paint.getColor());
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
            texts.put(text, paint.getColor());
            super.drawTextOnPath(text, path, hOffset, vOffset, paint);
        }
    };

    /**
     * Clears the phone battery and weather items, puts the settings that settings makes, and
     * starts the face.
     */
    WatchHost(Consumer<SettingsStore> settings) {
        put("/battery");
        put("/weather");
        settings(settings);
        controller = Robolectric.buildService(WatchService.class).create();
        service = controller.get();
        engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(true).build());
    }

    /**
     * Draws a frame on the host's surface.
     */
    Bitmap frame() {
        texts.clear();
        engine.draw(mSurface);
        return bitmap;
    }

    /**
     * True when the frame shows night mode: the name in the primary night colour.
     */
    boolean night() {
        frame();
        // The map value is unboxed for the comparison, so "RANGER" must be drawn in the frame. If
        // it is not, for example when settings change the name, get returns null and unboxing it
        // throws a NullPointerException.
        return texts.get("RANGER") == PRIMARY;
    }

    /**
     * The phone commits its settings store.
     */
    static void settings(Consumer<SettingsStore> settings) {
        SettingsStore store = new SettingsStore(RuntimeEnvironment.getApplication());
        settings.accept(store);
        commit(store);
    }

    static void commit(DataItemStore store) {
        GoogleApiClient phone = new GoogleApiClient();
        phone.connect();
        store.commit(phone, null);
    }

    /**
     * The phone puts the item at path: keys and values alternating.
     */
    static void put(String path, Object... keysAndValues) {
        Map<String, Object> item = new HashMap<>();
        // Arguments are read in pairs, so put("/weather", "sunrise", 615) stores {sunrise=615}. An
        // odd count throws ArrayIndexOutOfBoundsException, a non-String key throws
        // ClassCastException, and a repeated key keeps its later value. With no pairs, as the
        // constructor calls it, the item is an empty map.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            item.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        GoogleApiClient phone = new GoogleApiClient();
        phone.connect();
        phone.putDataItem(path, item);
    }

    /**
     * Sets the default time zone so that the local time is now hhmm, seconds 0. Call it before
     * the face is created.
     */
    static void clockAt(int hhmm) {
        // Worked example: clockAt(1430) gives (14 * 60 + 30) = 870 minutes, which is 52,200,000 ms
        // after midnight.
        long wanted = (hhmm / 100 * 60 + hhmm % 100) * DateUtils.MINUTE_IN_MILLIS;
        // Subtracting the current UTC time of day gives the raw offset that makes local time equal
        // wanted. With UTC at 10:00 (36,000,000 ms) it is 16,200,000 ms, or +4:30. The value lies
        // strictly between minus and plus one day, so the int cast keeps it.
        long offset = wanted - System.currentTimeMillis() % DateUtils.DAY_IN_MILLIS;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
    }
}
