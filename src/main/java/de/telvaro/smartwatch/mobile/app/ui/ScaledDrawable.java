/*
 * Resolves drawables whose resource names carry a prefix chosen from the display's pixel size, so
 * one name such as "ic_watch" maps to a per-size variant. One shared instance is built from the
 * application context, the constructor classifies the screen once, and each lookup joins the
 * prefix, an underscore and the name before asking Resources for the image.
 */
package de.telvaro.smartwatch.mobile.app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Handles getting correct resource for the given size of screen
 */
public class ScaledDrawable {

    private static ScaledDrawable instance;
    private Resources mResources;
    private String mPackageName;
    private ScreenSize mScreenSize;
    private Drawable mWatch;

    private enum ScreenSize {
        SMALL("s"), MEDIUM("m"), LARGE("l"), XLARGE("xl"), XXLARGE("xxl");

        private String resourcePrefix;

        ScreenSize(String resourcePrefix) {
            this.resourcePrefix = resourcePrefix;
        }

        public String getResourcePrefix() {
            return resourcePrefix;
        }

        /**
         * The shorter side is used as w, so orientation does not matter. Example: 480x800 fails
         * the LARGE test because 480 is not below 480, so it is XLARGE; 720x1280 is XXLARGE
         * because 1280 is not below 1280.
         */
        public static ScreenSize getScreenSize(int width, int height) {
            int w = Math.min(width, height);
            int h = Math.max(width, height);
            return w < 240 && h < 432 ? SMALL :
                    w < 320 && h < 480 ? MEDIUM :
                            w < 480 && h < 854 ? LARGE :
                                    w < 800 && h < 1280 ? XLARGE :
                                            XXLARGE;
        }

    }


    /**
     * Double-checked locking creates the instance once; later calls return it whatever context
     * they pass.
     */
    public static ScaledDrawable getInstance(Context context) {
        if (instance == null) {
            synchronized (ScaledDrawable.class) {
                if (instance == null) {
                    instance = new ScaledDrawable(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public ScaledDrawable(Context context) {
        mResources = context.getResources();
        mPackageName = context.getPackageName();
        DisplayMetrics dm = mResources.getDisplayMetrics();
        mScreenSize = ScreenSize.getScreenSize(dm.widthPixels, dm.heightPixels);
    }


    public Drawable getIcWatch() {
        if (mWatch == null) {
            // Looked up on the first call and cached, since the screen size cannot change after
            // construction.
            mWatch = getDrawable("ic_watch");
        }
        return mWatch;
    }


    private Drawable getDrawable(String name) {
        // On a MEDIUM screen, "ic_watch" becomes "m_ic_watch", looked up among this package's
        // drawables.
        int imageResource = mResources.getIdentifier(mScreenSize.getResourcePrefix() + "_" + name, "drawable", mPackageName);
        return mResources.getDrawable(imageResource);
    }

}
