/*
 * Builds bitmap drawables scaled from artwork made for a 320 px face to the actual face size. The
 * scale is fixed in the constructor. The first request for a resource renders it once into a
 * bitmap of the scaled size and keeps that bitmap. Every later request wraps the same bitmap in a
 * fresh BitmapDrawable, and the tinted variant adds a colour filter to that wrapper only.
 */
package co.caldevo.library.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Drawables sized for the face: the artwork is made for a 320 px face, so each drawable is
 * scaled by face size / 320. Every call gives a new drawable, so its bounds and tint are its own.
 */
public class ScaledDrawable {

    /**
     * The face size that the artwork is made for.
     */
    private static final float ARTWORK_SIZE = 320f;

    private final Context mContext;
    private final float mScale;

    /**
     * Scaled pictures by resource id, so that each resource is decoded and scaled once.
     */
    private final HashMap<Integer, Bitmap> mBitmaps = new HashMap<>();

    public ScaledDrawable(Context context, float faceSize) {
        mContext = context;
        // A 400 px face gives a scale of 1.25; a face size of 0 gives 0, and getScaledBitmap then
        // clamps each side to 1 px.
        mScale = faceSize / ARTWORK_SIZE;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * The drawable at its intrinsic size times the scale.
     */
    public Drawable getScaledDrawable(int resId) {
        // Drawables for one id share the cached bitmap; bounds and colour filter live on the
        // wrapper, so tinting one leaves the others and the bitmap untouched.
        return new BitmapDrawable(mContext.getResources(), getScaledBitmap(resId));
    }

    /**
     * The scaled drawable in one colour: each pixel takes color, keeping its own opacity.
     */
    public Drawable getScaledDrawableWithColor(int resId, int color) {
        Drawable drawable = getScaledDrawable(resId);
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return drawable;
    }

    private Bitmap getScaledBitmap(int resId) {
        Bitmap bitmap = mBitmaps.get(resId);
        if (bitmap == null) {
            Drawable source = mContext.getResources().getDrawable(resId, null);
            // At scale 1.25, a 40 × 30 drawable becomes 50 × 38, since 37.5 rounds up; the max
            // keeps a side of 1 px when rounding would give 0.
            int width = Math.max(1, Math.round(source.getIntrinsicWidth() * mScale));
            int height = Math.max(1, Math.round(source.getIntrinsicHeight() * mScale));

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // No density: the drawable keeps the size made here on any screen.
            bitmap.setDensity(Bitmap.DENSITY_NONE);
            // The source is stretched to fill the whole bitmap, so its pixels are drawn at the
            // scaled size rather than scaled afterwards.
            source.setBounds(0, 0, width, height);
            source.draw(new Canvas(bitmap));
            mBitmaps.put(resId, bitmap);
        }
        return bitmap;
    }
}
