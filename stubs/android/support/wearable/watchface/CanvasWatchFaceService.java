/*
 * Stand-in for the Wear watch-face host API (android.support.wearable.watchface), which can't be
 * had here: the canvas watch-face service and its engine. The host binds the service, creates its
 * engine (onCreate), and then calls the engine: window insets, ambient mode on or off, a time tick
 * each minute, and a frame drawn on its surface whenever the face asks for one (invalidate). Here
 * the host's surface is the canvas it last drew a frame on. Only the members that this project and
 * its host call are here.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

public abstract class CanvasWatchFaceService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    public class Engine extends WallpaperService.Engine {

        private final Handler mHandler = new Handler(Looper.getMainLooper());

        private WatchFaceStyle mWatchFaceStyle;

        /**
         * The canvas of the host's last frame, drawn on again when the face asks for a frame.
         */
        private Canvas mSurface;

        /**
         * Several requests before the main thread is free give one frame.
         */
        private boolean mFrameRequested = false;

        private final Runnable mFrameRunnable = new Runnable() {
            @Override
            public void run() {
                mFrameRequested = false;
                // Until the host has called draw once there is no canvas, so a requested frame is
                // dropped; the real engine draws each frame on the canvas of its own surface
                // holder instead.
                if (mSurface != null) {
                    draw(mSurface);
                }
            }
        };

        public void setWatchFaceStyle(WatchFaceStyle style) {
            mWatchFaceStyle = style;
        }

        public WatchFaceStyle getWatchFaceStyle() {
            return mWatchFaceStyle;
        }

        /**
         * The host calls this when the watch goes into ambient mode or comes out of it.
         */
        public void onAmbientModeChanged(boolean inAmbientMode) {
        }

        /**
         * The host calls this once a minute.
         */
        public void onTimeTick() {
        }

        /**
         * Draws a frame on canvas, whose size is bounds.
         */
        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /**
         * Asks the host for a new frame, drawn once the main thread is free.
         */
        public void invalidate() {
            if (!mFrameRequested) {
                mFrameRequested = true;
                mHandler.post(mFrameRunnable);
            }
        }

        /**
         * The host draws a frame on its surface.
         */
        public void draw(Canvas surface) {
            mSurface = surface;
            onDraw(surface, new Rect(0, 0, surface.getWidth(), surface.getHeight()));
        }
    }
}
