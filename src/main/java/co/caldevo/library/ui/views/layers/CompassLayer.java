/*
 * Rotates a drawable around the watch face centre by the device's azimuth, so a dial of compass
 * marks turns as the wearer turns. init picks a rotation vector sensor, or falls back to the game
 * rotation vector sensor. The listener turns each reading into degrees stored in mRotation, and
 * onDraw reads that value. Listening needs setIsLayerVisible(true), stops in the ambient and off
 * states, and resumes when the watch is on. init must run first, because registration does nothing
 * while mSensorManager is null.
 */
package co.caldevo.library.ui.views.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import co.caldevo.library.ui.WatchFace;

/**
 * Compass layer will rotate and draw compass indications of North, East South West on your watch face.
 */
public class CompassLayer extends BasicLayer {

    private static final String TAG = CompassLayer.class.getSimpleName();
    /**
     * Gate for registration: while this is false, an ON state change does not start the listener.
     */
    private boolean isLayerVisible = false;
    /**
     * Guards against registering the listener twice on repeated ON events or visibility calls, and
     * lets unregistering be skipped when nothing is registered.
     */
    private boolean isListenerRegistered = false;

    /**
     * Active state drawable (when watch face animation is on)
     */
    private Drawable mActiveDrawable;

    /**
     * Dimmed drawable
     */
    private Drawable mDimmedDrawable;

    /**
     * Sets drawable.
     *
     * @param activeDrawable drawable will be used when watch face animation is on
     */
    public void setActiveDrawable(final Drawable activeDrawable) {
        mActiveDrawable = activeDrawable;
    }

    /**
     * Sets drawable.
     *
     * @param dimmedDrawable drawable will be used when watch face animation is in ambient mode
     */
    public void setDimmedDrawable(final Drawable dimmedDrawable) {
        mDimmedDrawable = dimmedDrawable;
    }

    /**
     * Sets single drawable.
     *
     * @param drawable drawable will be used for both states
     */
    public void setDrawable(final Drawable drawable) {
        setActiveDrawable(drawable);
        setDimmedDrawable(drawable);
    }

    /**
     * Dial angle in degrees, written by the sensor listener and read in onDraw; it stays 0, an
     * unrotated dial, until the first reading arrives.
     */
    private float mRotation = 0;

    private SensorManager mSensorManager;

    private final SensorEventListener mRotationListener = new SensorEventListener() {
        // Buffers reused for every event so a callback allocates nothing; mValues receives
        // azimuth, pitch and roll in radians, and the 9-element matrix is the 3x3 form
        // getOrientation reads.
        private final float[] mValues = new float[3];
        private final float[] mRotationMatrix = new float[9];

        @Override
        public void onSensorChanged(SensorEvent event) {
            Log.d(TAG, "sensor changed " + event.sensor.getName());
            // Both types are accepted because init may have chosen either sensor.
            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR || event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {
                SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
                // Only mValues[0], the azimuth, is used. Example: an azimuth of 1.5708 rad becomes
                // -90 degrees, and canvas.rotate then turns the dial a quarter turn
                // counterclockwise.
                SensorManager.getOrientation(mRotationMatrix, mValues);

                // azimuth is negated so the dial turns against the device rotation
                mRotation = (float) Math.toDegrees(-mValues[0]);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private Sensor mRotationSensor;

    @Override
    protected void init(final WatchFace watchFace) {
        super.init(watchFace);

        mSensorManager = (SensorManager) watchFace.getContext().getSystemService(Context.SENSOR_SERVICE);
        mRotationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        if (mRotationSensor == null) {
            Log.w(TAG, "Device doesn't have rotation sensor.");
            // Fallback when no rotation vector sensor exists; if this is also null,
            // onWatchStateChanged never touches the listener.
            mRotationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        } else {
            Log.i(TAG, "Device have  rotation sensor.");
        }

        if (mRotationSensor == null) {
            Log.i(TAG, "Device doesn't have game rotation sensor.");
        } else {
            Log.i(TAG, "Device have game rotation sensor.");
        }
    }

    @Override
    public void onWatchStateChanged(final WatchFace watchFace,
            final WatchFace.WatchState state) {
        super.onWatchStateChanged(watchFace, state);

        if (mRotationSensor != null) {
            switch (state) {
                case AMBIENT:
                    unregisterListener();
                    break;
                case ON:
                    registerListener();
                    break;
                case OFF:
                    unregisterListener();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDraw(final WatchFace watchFace, final Canvas canvas) {
        super.onDraw(watchFace, canvas);

        final Drawable drawable =
                watchFace.getWatchState() != WatchFace.WatchState.AMBIENT ? mActiveDrawable : mDimmedDrawable;
        if (drawable != null) {
            final PointF watchCenter = watchFace.getWatchFaceCenter();
            // Half the intrinsic size centres the drawable on the watch centre. Example: a 200x200
            // drawable with centre (160, 160) gets bounds 60, 60, 260, 260.
            final float imageCenterX = (drawable.getIntrinsicWidth()) / 2f;
            final float imageCenterY = (drawable.getIntrinsicHeight()) / 2f;

            // Restoring to this count afterwards keeps the rotation from affecting layers drawn
            // after this one.
            final int saveCount = canvas.save();

            canvas.rotate(mRotation, watchCenter.x, watchCenter.y);

            drawable.setBounds((int) (watchCenter.x - imageCenterX),
                    (int) (watchCenter.y - imageCenterY),
                    (int) (watchCenter.x + imageCenterX),
                    (int) (watchCenter.y + imageCenterY)
            );

            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Takes effect at once, without checking the current watch state; false also unregisters, so a
     * hidden layer stops receiving readings.
     */
    public void setIsLayerVisible(boolean isLayerVisible) {
        this.isLayerVisible = isLayerVisible;
        if (this.isLayerVisible) {
            registerListener();
        } else {
            unregisterListener();
        }
    }

    private void registerListener() {
        if (!isListenerRegistered) {
            if (isLayerVisible && mSensorManager != null) {
                // The period is in microseconds, so 99 * 1000 asks for a reading about every 99
                // ms.
                mSensorManager.registerListener(mRotationListener, mRotationSensor, 99 * 1000);
                isListenerRegistered = true;
            }
        }
    }

    private void unregisterListener() {
        if (isListenerRegistered) {
            // The one-argument form removes this listener from every sensor it was registered for.
            mSensorManager.unregisterListener(mRotationListener);
            isListenerRegistered = false;
        }
    }
}
