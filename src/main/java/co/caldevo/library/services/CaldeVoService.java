/*
 * Runs a canvas watch face whose drawing is handed to a WatchFace and whose data comes from system
 * broadcasts, the step sensor and the data layer. Each source is turned into a protected hook
 * followed by a redraw. All state lives in the service, and the single FaceEngine drives it
 * through start, ambient changes, insets, time ticks and draws. Battery and step sources are
 * registered on demand through the request methods. While the face is on, every draw schedules the
 * next one, giving about 30 frames per second.
 */
package co.caldevo.library.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import co.caldevo.library.model.BatteryStore;
import co.caldevo.library.model.SmartWatchWearApplication;
import co.caldevo.library.model.TemperatureFormat;
import co.caldevo.library.model.WeatherStore;
import co.caldevo.library.model.datastores.DataItemStore;
import co.caldevo.library.model.datastores.DataItemStoreContainer;
import co.caldevo.library.model.datastores.StoreSyncFailedException;
import co.caldevo.library.ui.ScaledDrawable;
import co.caldevo.library.ui.WatchFace;

import com.google.android.gms.common.api.GoogleApiClient;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The watch face service. It owns the face and its scaled drawables (sized by the display in
 * onCreate) and joins the host through its engine. The face starts when the host creates the
 * engine, after the subclass's onCreate has returned: only from then on are the hooks called
 * (battery level, steps, the phone battery and weather from the data layer, the temperature
 * unit). Data-layer items fill the application's stores by path, so the stores' own listeners
 * hear them too.
 */
public abstract class CaldeVoService extends CanvasWatchFaceService {

    private static final String TAG = CaldeVoService.class.getSimpleName();

    /**
     * The watch keeps its copy of the temperature unit in its own preferences file.
     */
    private static final String PREFERENCES = "caldevo_service";
    private static final String KEY_TEMPERATURE_FORMAT = "temperature_format";

    /**
     * While the face is on it is redrawn this often, so that the seconds hand moves.
     */
    private static final long FRAME_DELAY_MILLIS = 1000 / 30;

    /**
     * All frame scheduling runs on the main looper.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private WatchFace mWatchFace;
    private ScaledDrawable mScaledDrawable;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Null until the host creates the engine; the WatchFace's invalidate callback checks it before
     * use.
     */
    private Engine mEngine;
    private SensorManager mSensorManager;

    /**
     * Set when the host has created the engine; hooks are called from then on.
     */
    private boolean mStarted = false;
    /**
     * The requested flags record what the subclass asked for, and the registered flags record what
     * is actually registered. Together they make each registration happen once and let it be
     * undone exactly.
     */
    private boolean mBatteryUpdatesRequested = false;
    private boolean mBatteryReceiverRegistered = false;
    private boolean mPedometerUpdatesRequested = false;
    private boolean mPedometerRegistered = false;
    /**
     * The step count since boot when the face opened, -1 until the first count arrives.
     */
    private int mStepCountAtOpen = -1;

    private final Runnable mFrameRunnable = new Runnable() {
        @Override
        public void run() {
            // Redraw request for the frame loop that onDraw keeps going.
            mWatchFace.invalidateWatchFace();
        }
    };

    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // Unlike the phone's receiver, a missing scale counts as 100; e.g. level 57 gives
            // 0.57.
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level >= 0 && scale > 0) {
                onBatteryLevelChanged(level / (float) scale);
                mWatchFace.invalidateWatchFace();
            }
        }
    };

    private final SensorEventListener mStepListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The step counter reports a float total since boot, which is cut to an int.
            int stepCountSinceBoot = (int) event.values[0];
            // The first count becomes the baseline: a first event of 10000 gives 0 since open, and
            // a later 10042 gives 42. The baseline is never reset, so it is kept across
            // re-registration.
            if (mStepCountAtOpen < 0) {
                mStepCountAtOpen = stepCountSinceBoot;
            }
            onStepCountReceived(stepCountSinceBoot, stepCountSinceBoot - mStepCountAtOpen);
            mWatchFace.invalidateWatchFace();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private final DataItemStore.DataItemStoreListener mBatteryStoreListener = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean remoteChange) {
            // The store is looked up on each update; the cast needs the container to hold a
            // BatteryStore at that path.
            onPhoneBatteryStoreUpdated((BatteryStore) getStoreContainer().getStore(BatteryStore.PATH));
            mWatchFace.invalidateWatchFace();
        }
    };

    private final DataItemStore.DataItemStoreListener mWeatherStoreListener = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean remoteChange) {
            onWeatherStoreUpdated((WeatherStore) getStoreContainer().getStore(WeatherStore.PATH));
            mWatchFace.invalidateWatchFace();
        }
    };

    /**
     * An item that arrives replaces the values of the store with its path.
     */
    private final GoogleApiClient.DataListener mDataListener = new GoogleApiClient.DataListener() {
        @Override
        public void onDataChanged(String path, Map<String, Object> data) {
            // Items for paths without a store are ignored. A matched store's setValues with true
            // fires its listeners, which reach the hooks above.
            DataItemStore store = getStoreContainer().getStore(path);
            if (store != null) {
                store.setValues(data, true);
            }
        }
    };

    private final GoogleApiClient.MessageListener mMessageListener = new GoogleApiClient.MessageListener() {
        @Override
        public void onMessageReceived(String path, byte[] data) {
            if (TemperatureFormat.MESSAGE_PATH.equals(path)) {
                // An unknown key falls back to the default, and the resolved unit's key is what
                // gets saved, so the preference always holds a valid key.
                TemperatureFormat format = TemperatureFormat.getByKey(new String(data, StandardCharsets.UTF_8));
                getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit()
                        .putString(KEY_TEMPERATURE_FORMAT, format.getKey()).apply();
                onTemperatureFormatChanged(format);
                mWatchFace.invalidateWatchFace();
            }
        }
    };

    private final DataItemStore.Callback mReloadCallback = new DataItemStore.Callback() {
        @Override
        public void onError(StoreSyncFailedException e) {
            // Reload failures are only logged; the stores keep their earlier values until an item
            // arrives.
            Log.w(TAG, "Data layer not read", e);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // A watch face fills the display; the smaller side is taken for a face that isn't square.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // e.g. a 320 x 290 display gives 290 for both the width and the height.
        int size = Math.min(metrics.widthPixels, metrics.heightPixels);
        mScaledDrawable = new ScaledDrawable(this, size);
        // The face's invalidate callback does nothing until the engine exists, so redraw requests
        // made before onCreate(SurfaceHolder) are dropped.
        mWatchFace = new WatchFace(this, mScaledDrawable, size, size, new Runnable() {
            @Override
            public void run() {
                if (mEngine != null) {
                    mEngine.invalidate();
                }
            }
        });

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        mGoogleApiClient = new GoogleApiClient();
        // Connected here for the service's whole life, and disconnected in onDestroy whether or
        // not the face started.
        mGoogleApiClient.connect();
    }

    @Override
    public Engine onCreateEngine() {
        return new FaceEngine();
    }

    @Override
    public void onDestroy() {
        // Removing the frame callback first stops a pending frame from drawing after destruction.
        mHandler.removeCallbacks(mFrameRunnable);
        // Only what start registered is undone; a service destroyed before its engine was created
        // skips this.
        if (mStarted) {
            mStarted = false;
            mGoogleApiClient.removeDataListener(mDataListener);
            mGoogleApiClient.removeMessageListener(mMessageListener);
            getStoreContainer().getStore(BatteryStore.PATH).unregisterListener(mBatteryStoreListener);
            getStoreContainer().getStore(WeatherStore.PATH).unregisterListener(mWeatherStoreListener);
            if (mBatteryReceiverRegistered) {
                unregisterReceiver(mBatteryReceiver);
                mBatteryReceiverRegistered = false;
            }
            if (mPedometerRegistered) {
                mSensorManager.unregisterListener(mStepListener);
                mPedometerRegistered = false;
            }
            mWatchFace.setWatchState(WatchFace.WatchState.OFF);
        }
        mGoogleApiClient.disconnect();

        super.onDestroy();
    }

    /**
     * Starts the face when the host has created the engine: the face is on, the data layer is
     * heard and read, the kept temperature unit is handed on, and the asked-for updates begin.
     */
    private void start() {
        mStarted = true;
        // The ON state is set first, so the hooks called below already see the face as on.
        setWatchState(WatchFace.WatchState.ON);

        // Store listeners are added before reloadAll, so the reloaded values pass through
        // setValues to the hooks.
        getStoreContainer().getStore(BatteryStore.PATH).registerListener(mBatteryStoreListener);
        getStoreContainer().getStore(WeatherStore.PATH).registerListener(mWeatherStoreListener);
        mGoogleApiClient.addDataListener(mDataListener);
        mGoogleApiClient.addMessageListener(mMessageListener);
        // When the client is not connected yet, this fails once through mReloadCallback, and later
        // values arrive only through mDataListener.
        getStoreContainer().reloadAll(mGoogleApiClient, mReloadCallback);

        String format = getSharedPreferences(PREFERENCES, MODE_PRIVATE).getString(KEY_TEMPERATURE_FORMAT, null);
        onTemperatureFormatChanged(TemperatureFormat.getByKey(format));

        // Requests the subclass made before the engine existed were only recorded, and they are
        // applied here.
        updateRequestedUpdates();
    }

    /**
     * Registers for the updates asked for, or unregisters the step counter when no longer asked
     * for; nothing before the face has started.
     */
    private void updateRequestedUpdates() {
        if (!mStarted) {
            return;
        }
        // Battery updates are never turned off once requested; only onDestroy unregisters the
        // receiver.
        if (mBatteryUpdatesRequested && !mBatteryReceiverRegistered) {
            mBatteryReceiverRegistered = true;
            registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        // Looked up on every call; with no step counter, mPedometerRegistered stays false and
        // unregistering is skipped as well.
        Sensor stepCounter = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (mPedometerUpdatesRequested && !mPedometerRegistered && stepCounter != null) {
            mPedometerRegistered = true;
            mSensorManager.registerListener(mStepListener, stepCounter, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (!mPedometerUpdatesRequested && mPedometerRegistered) {
            mPedometerRegistered = false;
            mSensorManager.unregisterListener(mStepListener);
        }
    }

    private void setWatchState(WatchFace.WatchState state) {
        mWatchFace.setWatchState(state);
        // The face gets the new state before the hook runs, so getWatchState inside the hook
        // already returns it.
        onWatchStateChanged(state);
        mWatchFace.invalidateWatchFace();
    }

    private DataItemStoreContainer getStoreContainer() {
        // The cast requires the application to be a SmartWatchWearApplication.
        return ((SmartWatchWearApplication) getApplication()).getStoreContainer();
    }

    /**
     * The client that the face hears the data layer with; its node id is this watch's.
     */
    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    public WatchFace getWatchFace() {
        return mWatchFace;
    }

    public ScaledDrawable getScaledDrawable() {
        return mScaledDrawable;
    }

    public Drawable getScaledDrawable(int resId) {
        return mScaledDrawable.getScaledDrawable(resId);
    }

    public Drawable getScaledDrawableWithColor(int resId, int color) {
        return mScaledDrawable.getScaledDrawableWithColor(resId, color);
    }

    public WatchFace.WatchState getWatchState() {
        return mWatchFace.getWatchState();
    }

    /**
     * False until the host's insets tell that the screen is round.
     */
    public boolean isRound() {
        return mWatchFace.isRound();
    }

    /**
     * The watch's battery level, from 0 to 1, reaches onBatteryLevelChanged from now on.
     */
    protected void requestBatteryLevelUpdates() {
        mBatteryUpdatesRequested = true;
        updateRequestedUpdates();
    }

    /**
     * While enabled, the step counter's counts reach onStepCountReceived. A watch without a step
     * counter gives none.
     */
    protected void requestPedometerUpdates(boolean enabled) {
        mPedometerUpdatesRequested = enabled;
        updateRequestedUpdates();
    }

    /**
     * @param value the watch's battery level, from 0 to 1
     */
    protected void onBatteryLevelChanged(float value) {
    }

    /**
     * @param stepCountSinceBoot  the steps counted since the watch was booted
     * @param stepCountSinceOpen  the steps counted since the face started counting
     */
    public void onStepCountReceived(int stepCountSinceBoot, int stepCountSinceOpen) {
    }

    protected void onPhoneBatteryStoreUpdated(BatteryStore store) {
    }

    protected void onWeatherStoreUpdated(WeatherStore store) {
    }

    /**
     * Called on start with the kept unit (FAHRENHEIT when none was ever sent) and whenever the
     * phone sends another.
     */
    protected void onTemperatureFormatChanged(TemperatureFormat format) {
    }

    protected void onApplyWindowInsets(WindowInsets insets) {
    }

    protected void prepareStyle(WatchFaceStyle.Builder builder) {
    }

    /**
     * Called once a minute by the host.
     */
    protected void onTimeTick() {
    }

    protected void onWatchStateChanged(WatchFace.WatchState state) {
    }

    private class FaceEngine extends Engine {

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // mEngine is set before start, so the redraws that start asks for reach this engine.
            mEngine = this;

            WatchFaceStyle.Builder builder = new WatchFaceStyle.Builder(CaldeVoService.this);
            // The subclass adjusts the style builder before the style is applied.
            prepareStyle(builder);
            setWatchFaceStyle(builder.build());

            start();
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            // The face learns whether the screen is round before the subclass hook runs, so
            // isRound is correct inside it.
            mWatchFace.setRound(insets.isRound());
            CaldeVoService.this.onApplyWindowInsets(insets);
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            // Leaving ambient mode sets ON, and the next draw then restarts the frame loop.
            setWatchState(inAmbientMode ? WatchFace.WatchState.AMBIENT : WatchFace.WatchState.ON);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            CaldeVoService.this.onTimeTick();
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            super.onDraw(canvas, bounds);
            mWatchFace.draw(canvas);

            // Each draw clears the pending frame before scheduling a new one, so at most one frame
            // is pending. In AMBIENT or OFF none is scheduled, and redraws come from time ticks
            // and data updates.
            mHandler.removeCallbacks(mFrameRunnable);
            if (mWatchFace.getWatchState() == WatchFace.WatchState.ON) {
                mHandler.postDelayed(mFrameRunnable, FRAME_DELAY_MILLIS);
            }
        }
    }
}
