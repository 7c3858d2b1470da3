/*
 * Renders the face off any device. Robolectric sets up WatchService, the test calls the engine's
 * lifecycle methods in the order a host would, and each drawn frame is saved as a PNG to look at.
 * Nothing is asserted, so a run fails only on an exception, such as a missing target directory.
 */
package de.telvaro.smartwatch.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.WindowInsets;

import de.telvaro.smartwatch.app.ui.WatchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the watch face as the watch's host would: creates WatchService with the wear
 * application, creates its engine, hands it round insets and draws a frame interactive and one
 * ambient, written to target/watch-active.png and target/watch-ambient.png. Run it with
 * mvn -B test -Dtest=WatchFaceStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceStart {

    @Test
    public void start() throws IOException {
        // Robolectric creates the service and runs its onCreate.
        WatchService service = Robolectric.setupService(WatchService.class);
        CanvasWatchFaceService.Engine engine = service.onCreateEngine();
        // onCreate has to come before the insets and drawing. The engine is handed its own surface
        // holder.
        engine.onCreate(engine.getSurfaceHolder());
        // Round insets select the round layout.
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(true).build());

        drawFrame(engine, "target/watch-active.png");
        // Switched to ambient between the two frames, so the second frame shows the ambient face.
        engine.onAmbientModeChanged(true);
        drawFrame(engine, "target/watch-ambient.png");
    }

    private static void drawFrame(CanvasWatchFaceService.Engine engine, String path) throws IOException {
        // A new 320 by 320 ARGB bitmap for each frame, starting fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // The engine draws straight onto the canvas backed by the bitmap rather than onto its
        // surface.
        engine.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + path);
    }
}
