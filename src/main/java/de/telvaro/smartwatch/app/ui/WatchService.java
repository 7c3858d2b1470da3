/*
 * Builds and drives an Android watch face out of stacked layers: dial background and indicators,
 * logo and owner name, compass/steps, batteries, weather, second time zone, a 24-hour indicator,
 * two-part hour and minute hands, a seconds hand and a brightness overlay. onCreate creates the
 * layers once and adds them to the face. Later callbacks feed live data into individual layers.
 * updateLayout then re-derives every drawable, color and position from the settings store and the
 * current night-mode decision. It runs on creation, settings changes, weather updates, inset
 * changes, time ticks and watch-state changes.
 */
package de.telvaro.smartwatch.app.ui;

import android.graphics.Color;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.Gravity;
import android.view.WindowInsets;

import co.caldevo.library.model.BatteryStore;
import co.caldevo.library.model.SmartWatchWearApplication;
import co.caldevo.library.model.TemperatureFormat;
import co.caldevo.library.model.WeatherStore;
import co.caldevo.library.model.datastores.DataItemStore;
import co.caldevo.library.services.CaldeVoService;
import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.views.layers.BrightnessLayer;
import co.caldevo.library.ui.views.layers.DrawableLayer;
import co.caldevo.library.ui.views.layers.HourHandLayer;
import co.caldevo.library.ui.views.layers.MinuteHandLayer;
import co.caldevo.library.ui.views.layers.SecondsHandLayer;
import co.caldevo.library.ui.views.layers.TextLayer;
import co.caldevo.watch.face.ranger.military.R;

import de.telvaro.smartwatch.app.WatchApplication;
import de.telvaro.smartwatch.app.model.HandThickness;
import de.telvaro.smartwatch.app.model.NightModeOption;
import de.telvaro.smartwatch.app.model.SettingsStore;
import de.telvaro.smartwatch.app.ui.layers.BatteriesLayer;
import de.telvaro.smartwatch.app.ui.layers.CompassAndStepsLayer;
import de.telvaro.smartwatch.app.ui.layers.DayHourLayer;
import de.telvaro.smartwatch.app.ui.layers.SecondTimeLayer;
import de.telvaro.smartwatch.app.ui.layers.WeatherLayer;

import java.util.Calendar;

/**
 * The smart watch face service for this face.
 */
public class WatchService extends CaldeVoService {

    /**
     * Text and hand-highlight color used whenever night mode is off; night mode uses the user's
     * ambient colors instead.
     */
    private static final int ACTIVE_COLOR = Color.parseColor("#faeace");

    private DrawableLayer mBackgroundLayer;
    private DrawableLayer mIndicatorsLayer;
    private DrawableLayer mLogoLayer;
    private CompassAndStepsLayer mCompassLayer;
    private WeatherLayer mWeatherLayer;
    private BatteriesLayer mBatteriesLayer;
    private DayHourLayer mDayHourLayer;
    private MinuteHandLayer mMinuteHandLayer;
    /**
     * Second minute layer drawn with the tinted part of the hand, while mMinuteHandLayer carries
     * the untinted base drawable; mHourHandColorLayer pairs with mHourHandLayer the same way.
     */
    private MinuteHandLayer mMinuteHandColorLayer;
    private HourHandLayer mHourHandLayer;
    private HourHandLayer mHourHandColorLayer;
    private SecondsHandLayer mSecondsHandLayer;
    private TextLayer mLogoNameLayer;
    private SecondTimeLayer mSecondTimeLayer;
    private BrightnessLayer mBrightnessLayer;

    private SettingsStore mSettingsStore;

    private WatchFace mWatchFace;

    /**
     * Registered at the end of onCreate and removed in onDestroy; it reads mLogoNameLayer and
     * mWatchFace, so those must already exist when it is registered.
     */
    private DataItemStore.DataItemStoreListener mSettingsStoreListener = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean isLocal) {
            // The name text is set only here, so it is refreshed only when the settings store
            // reports an update.
            mLogoNameLayer.setText(mSettingsStore.getName());

            updateLayout();
            // Unlike the other callers of updateLayout, this path explicitly asks the face to
            // redraw after the layers change.
            mWatchFace.invalidateWatchFace();
        }
    };

    /**
     * Times on the same hours*100+minutes scale as the night-mode check, e.g. 1800 is 18:00; these
     * defaults apply until the first weather update replaces them.
     */
    private int mSunsetTime = 1800;
    private int mSunriseTime = 600;

    /**
     * Reused by both time-based night-mode branches and reset to the current time on each use.
     */
    private final Calendar mCurrentCalendar = Calendar.getInstance();


    @Override
    public void onCreate() {
        super.onCreate();

        // The face and settings store must be fetched before any layer is built or updateLayout
        // runs, because both are read throughout.
        mWatchFace = getWatchFace();

        mSettingsStore = ((WatchApplication) SmartWatchWearApplication.getInstance()).getSettingsStore();

        mBackgroundLayer = new DrawableLayer();
        mWatchFace.addLayer(mBackgroundLayer);

        mIndicatorsLayer = new DrawableLayer();
        mWatchFace.addLayer(mIndicatorsLayer);

        mLogoLayer = new DrawableLayer();
        mWatchFace.addLayer(mLogoLayer);

        mLogoNameLayer = new TextLayer();
        // Scales the base size of 12 by the drawable scale so the text keeps its proportion across
        // screen sizes.
        mLogoNameLayer.setTextSize(12 * getScaledDrawable().getScale());
        mLogoNameLayer.setBaseLineAnchor(true);
        mLogoNameLayer.setPositionY(.346875f);
        mLogoNameLayer.setTypeface(TypefaceFactory.get(this, Fonts.TREBUCHET_MS));
        mLogoNameLayer.setTextLetterSpacing(.2f);
        mLogoNameLayer.setTextScaleX(1.5f);
        mWatchFace.addLayer(mLogoNameLayer);

        mCompassLayer = new CompassAndStepsLayer();
        mWatchFace.addLayer(mCompassLayer);

        mBatteriesLayer = new BatteriesLayer();
        mWatchFace.addLayer(mBatteriesLayer);

        mWeatherLayer = new WeatherLayer();
        mWatchFace.addLayer(mWeatherLayer);

        mSecondTimeLayer = new SecondTimeLayer();
        mWatchFace.addLayer(mSecondTimeLayer);

        mDayHourLayer = new DayHourLayer();
        mDayHourLayer.setDrawable(getScaledDrawable(R.drawable.watch_24h_indicator));
        // Drawable set here is replaced on every updateLayout call by the night or day variant.
        mDayHourLayer.set24HourMode(true);
        mWatchFace.addLayer(mDayHourLayer);

        mMinuteHandLayer = new MinuteHandLayer();
        mWatchFace.addLayer(mMinuteHandLayer);
        mMinuteHandColorLayer = new MinuteHandLayer();
        mWatchFace.addLayer(mMinuteHandColorLayer);

        mHourHandLayer = new HourHandLayer();
        mWatchFace.addLayer(mHourHandLayer);
        mHourHandColorLayer = new HourHandLayer();
        mWatchFace.addLayer(mHourHandColorLayer);

        mSecondsHandLayer = new SecondsHandLayer();
        // The seconds hand is hidden in dimmed state, while the brightness overlay below is hidden
        // in the active state.
        mSecondsHandLayer.setVisibleWhenDimmed(false);
        mWatchFace.addLayer(mSecondsHandLayer);

        mBrightnessLayer = new BrightnessLayer();
        mBrightnessLayer.setVisibleWhenActive(false);
        mWatchFace.addLayer(mBrightnessLayer);

        // Runs only after every layer exists, since it sets drawables or values on all of them.
        updateLayout();

        requestBatteryLevelUpdates();
        requestPedometerUpdates(true);

        mSettingsStore.registerListener(mSettingsStoreListener);
    }

    @Override
    protected void onBatteryLevelChanged(float value) {
        super.onBatteryLevelChanged(value);

        mBatteriesLayer.setWatchBatteryLevel(value);
    }

    @Override
    protected void onPhoneBatteryStoreUpdated(BatteryStore store) {
        super.onPhoneBatteryStoreUpdated(store);

        // Passes 1f as the argument of the level lookup and forwards the phone level to the
        // battery layer.
        mBatteriesLayer.setPhoneBatteryLevel(store.getPhoneBatteryLevel(1f));
    }

    @Override
    protected void onWeatherStoreUpdated(WeatherStore store) {
        super.onWeatherStoreUpdated(store);

        // Stored for the SHOW_AT_SUNRISE_SUNSET branch of shouldShowNightModeNow; the updateLayout
        // call below re-evaluates night mode against the new times.
        mSunriseTime = store.getSunrise();
        mSunsetTime = store.getSunset();

        mWeatherLayer.setTemperatures(
                store.getWeatherIcon(null),
                store.getMaxTemperature(),
                store.getMinTemperature(),
                store.getTemperature(),
                store.getSunrise(),
                store.getSunset()
        );

        updateLayout();
    }

    @Override
    protected void onTemperatureFormatChanged(TemperatureFormat format) {
        super.onTemperatureFormatChanged(format);

        mWeatherLayer.setTemperatureFormat(format);
    }

    /**
     * Relayout here so the round or rectangular dial and indicator drawables are chosen by
     * isRound() again.
     */
    @Override
    protected void onApplyWindowInsets(WindowInsets insets) {
        updateLayout();
    }

    @Override
    protected void prepareStyle(WatchFaceStyle.Builder builder) {
        super.prepareStyle(builder);
        // Places the system status indicators at the top center of the screen.
        builder.setStatusBarGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onStepCountReceived(int stepCountSinceBoot, int stepCountSinceOpen) {
        super.onStepCountReceived(stepCountSinceBoot, stepCountSinceOpen);

        // The layer gets the count since boot; the count since open is not used.
        mCompassLayer.setSteps(stepCountSinceBoot);
    }

    @Override
    protected void onTimeTick() {
        super.onTimeTick();

        updateLayout();
    }

    /**
     * Rebuilds the full look from current settings and state on every call, with no caching, so it
     * is safe to call from any callback. Color strings from the store go through Color.parseColor,
     * which throws IllegalArgumentException for an unrecognized format.
     */
    private void updateLayout() {
        boolean nightMode = shouldShowNightModeNow();
        HandThickness handThickness = mSettingsStore.getHandType();

        final int primaryAmbientColor = Color.parseColor(mSettingsStore.getPrimaryAmbientColor());
        final int secondaryAmbientColor = Color.parseColor(mSettingsStore.getSecondaryAmbientColor());

        // Each sub-layer redraws its own graphics from the shared scaled drawable, the night-mode
        // flag and both ambient colors; the second-time layer also gets the hand thickness.
        mBatteriesLayer.updateGraphics(getScaledDrawable(), nightMode, primaryAmbientColor, secondaryAmbientColor);
        mCompassLayer.updateGraphics(getScaledDrawable(), nightMode, primaryAmbientColor, secondaryAmbientColor);
        mWeatherLayer.updateGraphics(getScaledDrawable(), nightMode, primaryAmbientColor, secondaryAmbientColor);
        mSecondTimeLayer.updateGraphics(getScaledDrawable(), nightMode, handThickness, primaryAmbientColor, secondaryAmbientColor);

        mDayHourLayer.setTimeOffset(mSettingsStore.get24hIndicatorOffset());
        mBrightnessLayer.setBrightnessLevel(mSettingsStore.getAmbientModeBrightness("6"));
        mBatteriesLayer.setDateType(mSettingsStore.getDateType());

        if (nightMode) {
            mDayHourLayer.setDrawable(getScaledDrawableWithColor(R.drawable.watch_24h_indicator, secondaryAmbientColor));
            mLogoNameLayer.setTextColor(primaryAmbientColor);
        } else {
            mDayHourLayer.setDrawable(getScaledDrawable(R.drawable.watch_24h_indicator));
            mLogoNameLayer.setTextColor(ACTIVE_COLOR);
        }

        // Screen shape picks round or rectangular art. In night mode the background is cleared to
        // null and only the indicators remain, tinted with the primary ambient color.
        if (isRound()) {
            if (nightMode) {
                mBackgroundLayer.setDrawable(null);
                mIndicatorsLayer.setDrawable(getScaledDrawableWithColor(R.drawable.watch_indicators_round_ambient, primaryAmbientColor));
            } else {
                mBackgroundLayer.setDrawable(getScaledDrawable(R.drawable.watch_bg_round));
                mIndicatorsLayer.setDrawable(getScaledDrawable(R.drawable.watch_indicators_round));
            }
        } else {
            if (nightMode) {
                mBackgroundLayer.setDrawable(null);
                mIndicatorsLayer.setDrawable(getScaledDrawableWithColor(R.drawable.watch_indicators_rect_ambient, primaryAmbientColor));
            } else {
                mBackgroundLayer.setDrawable(getScaledDrawable(R.drawable.watch_bg_rect));
                mIndicatorsLayer.setDrawable(getScaledDrawable(R.drawable.watch_indicators_rect));
            }
        }

        // THIN selects the thin drawables; every other HandThickness value falls to the bold set
        // in the else branch.
        if (handThickness == HandThickness.THIN) {
            if (nightMode) {
                mSecondsHandLayer.setDrawable(getScaledDrawableWithColor(R.drawable.seconds, primaryAmbientColor));
            } else {
                mSecondsHandLayer.setDrawable(getScaledDrawable(R.drawable.seconds));
            }

            // Base hand drawables are never tinted; only the color layers and the seconds hand
            // change with night mode.
            mMinuteHandLayer.setDrawable(getScaledDrawable(R.drawable.minutes_bg));
            mHourHandLayer.setDrawable(getScaledDrawable(R.drawable.hours_bg));

            // With highlight on, night mode tints the hands with the secondary ambient color
            // instead of the primary. Outside night mode both choices give ACTIVE_COLOR.
            if (mSettingsStore.getUseHighlightForHands()) {
                mMinuteHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.minutes_color, nightMode ? secondaryAmbientColor : ACTIVE_COLOR));
                mHourHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.hours_color, nightMode ? secondaryAmbientColor : ACTIVE_COLOR));
            } else {
                mMinuteHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.minutes_color, nightMode ? primaryAmbientColor : ACTIVE_COLOR));
                mHourHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.hours_color, nightMode ? primaryAmbientColor : ACTIVE_COLOR));
            }
        } else {
            if (nightMode) {
                mSecondsHandLayer.setDrawable(getScaledDrawableWithColor(R.drawable.seconds_bold, primaryAmbientColor));
            } else {
                mSecondsHandLayer.setDrawable(getScaledDrawable(R.drawable.seconds_bold));
            }

            mMinuteHandLayer.setDrawable(getScaledDrawable(R.drawable.minutes_bg_bold));
            mHourHandLayer.setDrawable(getScaledDrawable(R.drawable.hours_bg_bold));

            if (mSettingsStore.getUseHighlightForHands()) {
                mMinuteHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.minutes_color_bold, nightMode ? secondaryAmbientColor : ACTIVE_COLOR));
                mHourHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.hours_color_bold, nightMode ? secondaryAmbientColor : ACTIVE_COLOR));
            } else {
                mMinuteHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.minutes_color_bold, nightMode ? primaryAmbientColor : ACTIVE_COLOR));
                mHourHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.hours_color_bold, nightMode ? primaryAmbientColor : ACTIVE_COLOR));
            }
        }

        // Each position setting from the store places its layer itself through applyPosition.
        mSettingsStore.getBatteryPosition().applyPosition(mBatteriesLayer);
        mSettingsStore.getWeatherPosition().applyPosition(mWeatherLayer);
        mSettingsStore.getCompassPosition().applyPosition(mCompassLayer);
        mSettingsStore.getSecondTimePosition().applyPosition(mSecondTimeLayer);

        mSecondTimeLayer.setTimeOffset(mSettingsStore.getSecondTimeOffset());

        mDayHourLayer.setVisible(mSettingsStore.getShow24h());
        // Sweeping motion is used unless discrete seconds are enabled.
        mSecondsHandLayer.setSweepSeconds(!mSettingsStore.getShowDiscreteSeconds());

        // SHIELD and any unlisted logo type both show the bolt drawable; only SKULL shows the
        // skull. Night mode uses the ambient variant tinted with the primary color.
        if (nightMode) {
            switch (mSettingsStore.getLogoType()) {
                case SHIELD:
                    mLogoLayer.setDrawable(getScaledDrawableWithColor(R.drawable.watch_logo_bolt_ambient, primaryAmbientColor));
                    break;
                case SKULL:
                    mLogoLayer.setDrawable(getScaledDrawableWithColor(R.drawable.watch_logo_skull_ambient, primaryAmbientColor));
                    break;
                default:
                    mLogoLayer.setDrawable(getScaledDrawableWithColor(R.drawable.watch_logo_bolt_ambient, primaryAmbientColor));
                    break;
            }
        } else {
            switch (mSettingsStore.getLogoType()) {
                case SHIELD:
                    mLogoLayer.setDrawable(getScaledDrawable(R.drawable.watch_logo_bolt));
                    break;
                case SKULL:
                    mLogoLayer.setDrawable(getScaledDrawable(R.drawable.watch_logo_skull));
                    break;
                default:
                    mLogoLayer.setDrawable(getScaledDrawable(R.drawable.watch_logo_bolt));
                    break;
            }
        }
    }

    @Override
    protected void onWatchStateChanged(WatchFace.WatchState state) {
        super.onWatchStateChanged(state);

        // Watch state feeds the SHOW_WHEN_IN_AMBIENT rule, so the layout is recomputed on each
        // state change.
        updateLayout();
    }

    /**
     * Decides night mode from the stored option; an option matching none of the five branches
     * leaves it off.
     */
    private boolean shouldShowNightModeNow() {
        boolean shouldShow = false;

        NightModeOption option = mSettingsStore.getNightModeOption();
        if (option == NightModeOption.ALWAYS_SHOW) {
            shouldShow = true;
        } else if (option == NightModeOption.NEVER_SHOW) {
            shouldShow = false;
        } else if (option == NightModeOption.SHOW_WHEN_IN_AMBIENT) {
            // Any state other than ON counts as ambient here.
            shouldShow = (getWatchState() != WatchFace.WatchState.ON);
        } else if (option == NightModeOption.SHOW_AT_TIME) {
            mCurrentCalendar.setTimeInMillis(System.currentTimeMillis());

            int start = mSettingsStore.getNightModeStartTime();
            int end = mSettingsStore.getNightModeEndTime();
            // times are encoded as hours * 100 + minutes
            int current = (mCurrentCalendar.get(Calendar.HOUR_OF_DAY) * 100) + mCurrentCalendar.get(Calendar.MINUTE);

            // Example of a same-day range: start 1300, end 1700, 14:05 gives current 1405, which
            // is inside. If start equals end, the else branch is taken and every time matches,
            // because current is either at or after start, or before end.
            if (end > start) {
                shouldShow = (current >= start) && (current < end);
            } else {
                // range wraps around midnight
                shouldShow = ((current >= start) && (current < 2400)) || ((current >= 0) && (current < end));
            }
        } else if (option == NightModeOption.SHOW_AT_SUNRISE_SUNSET) {
            mCurrentCalendar.setTimeInMillis(System.currentTimeMillis());
            int current = (mCurrentCalendar.get(Calendar.HOUR_OF_DAY) * 100) + mCurrentCalendar.get(Calendar.MINUTE);

            // With the usual sunrise before sunset, e.g. 600 and 1800, the else branch shows night
            // mode from 1800 until midnight and from midnight until 600. If sunrise is later than
            // sunset on this scale, night is the single span between them. Equal times also land
            // in the else branch and match all day.
            if (mSunriseTime > mSunsetTime) {
                shouldShow = (current >= mSunsetTime) && (current < mSunriseTime);
            } else {
                shouldShow = ((current >= mSunsetTime) && (current < 2400)) || ((current >= 0) && (current < mSunriseTime));
            }
        }

        return shouldShow;
    }

    @Override
    public void onDestroy() {
        // Guards against the store never having been assigned before the listener is removed;
        // removal happens before the parent teardown.
        if (mSettingsStore != null) {
            mSettingsStore.unregisterListener(mSettingsStoreListener);
        }

        super.onDestroy();
    }
}
