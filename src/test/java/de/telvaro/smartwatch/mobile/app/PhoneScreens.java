package de.telvaro.smartwatch.mobile.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import de.telvaro.smartwatch.mobile.app.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the phone app as the watch's companion entry does, and does the host's part of drawing.
 */
final class PhoneScreens {
    static final String PEER_ID = "android.support.wearable.watchface.extra.PEER_ID";

    private PhoneScreens() {
    }

    static Intent companionIntent(String watchNodeId) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(PEER_ID, watchNodeId);
    }

    static MainActivity launch(String watchNodeId) {
        return Robolectric.buildActivity(MainActivity.class, companionIntent(watchNodeId)).setup().get();
    }

    /**
     * Draws frames while the clock moves until the pager's scroll has settled; returns the last.
     */
    static Bitmap settle(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            frame.eraseColor(0);
            decor.draw(new Canvas(frame));
        }
        return frame;
    }
}
