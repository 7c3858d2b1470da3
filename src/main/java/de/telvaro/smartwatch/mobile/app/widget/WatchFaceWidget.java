/*
 * Builds an analog watch face view as a stack of layers on the library's WatchFace and repaints it
 * from the application's settings, battery and weather stores. init creates the layers once, in
 * drawing order, registers the complication layers in a map keyed by dial type, and ends with
 * updateLayout. updateLayout is the refresh path: it decides night mode from the clock or stored
 * flags, picks colors, sets drawables, text and data on each layer, and finally reassigns the
 * three dial slots. onSizeChanged recomputes the scale from the view size and repeats that
 * refresh.
 */
package de.telvaro.smartwatch.mobile.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import co.caldevo.library.mobile.services.BatteryLevelService;
import co.caldevo.library.mobile.weather.WeatherCheckingService;
import co.caldevo.library.model.datastores.BatteryStore;
import co.caldevo.library.model.datastores.WeatherStore;
import co.caldevo.library.ui.CaldeVoView;
import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.ColorLayer;
import co.caldevo.library.ui.layers.DrawableLayer;
import co.caldevo.library.ui.layers.HourHandLayer;
import co.caldevo.library.ui.layers.MinuteHandLayer;
import co.caldevo.library.ui.layers.TextLayer;

import de.telvaro.smartwatch.mobile.app.WatchApplication;

import java.util.Calendar;
import java.util.HashMap;

import pl.tellezo.watchwidgetcommons.Fonts;
import pl.tellezo.watchwidgetcommons.R;
import pl.tellezo.watchwidgetcommons.layers.BatteriesLayer;
import pl.tellezo.watchwidgetcommons.layers.ChronoLayer;
import pl.tellezo.watchwidgetcommons.layers.CompassAndStepsLayer;
import pl.tellezo.watchwidgetcommons.layers.DateLayer;
import pl.tellezo.watchwidgetcommons.layers.DayHourLayer;
import pl.tellezo.watchwidgetcommons.layers.SecondTimeLayer;
import pl.tellezo.watchwidgetcommons.layers.WatchBatteryLayer;
import pl.tellezo.watchwidgetcommons.layers.WeatherLayer;
import pl.tellezo.watchwidgetcommons.model.DialType;
import pl.tellezo.watchwidgetcommons.model.HandThickness;
import pl.tellezo.watchwidgetcommons.model.NightModeOption;
import pl.tellezo.watchwidgetcommons.model.SettingsStore;

/**
 * Watch face view composed of layers of the Watch Face UI library, including the
 * complication dials, and updated from the settings, battery and weather stores.
 */
public class WatchFaceWidget extends CaldeVoView {
    private static final String DEFAULT_COLOR_ID = "#08b1e8";
    /**
     * Side length, in pixels, of the face the artwork is laid out for; onSizeChanged divides the
     * view's shorter side by it to get mScale.
     */
    private static final int ORIGINAL_WATCH_FACE_SIZE = 320;
    /**
     * Color for the logo name text and the hand highlight layers whenever night mode is off.
     */
    private static final int ACTIVE_COLOR = Color.parseColor("#faeace");
    /**
     * Passed with every hand drawable, thin and bold alike, so all four hand layers share the same
     * anchor fraction of their images.
     */
    private static final PointF HAND_ANCHOR = new PointF(0.4473684f, 0.8695652f);
    /**
     * Used for the logo only outside night mode; the night-mode logo drawables are created without
     * an anchor.
     */
    private static final PointF LOGO_ANCHOR = new PointF(0.46341464f, 0.48387095f);
    /**
     * An entry point of Watch Face UI library
     */
    private WatchFace mWatchFace;
    /**
     * Set in init and used there for the weather updates and the logo typeface.
     */
    Context mContext;
    /**
     * Layers
     * See documentation of Watch Face UI library for details.
     */
    private MinuteHandLayer mMinuteHandLayer;
    /**
     * Each hand has two layers, a base image and a color image, added in that order so the color
     * image is drawn over the base.
     */
    private MinuteHandLayer mMinuteHandColorLayer;
    private HourHandLayer mHourHandLayer;
    private HourHandLayer mHourHandColorLayer;
    private ColorLayer mColorLayer;
    private DrawableLayer mBackgroundLayer;
    private DrawableLayer mIndicatorsLayer;
    private TextLayer mLogoNameLayer;
    private DrawableLayer mLogoLayer;
    private DayHourLayer mDayHourLayer;
    private BatteriesLayer mBatteriesLayer;
    private WatchBatteryLayer mWatchBatteriesLayer;
    private DateLayer mDateLayer;
    private WeatherLayer mWeatherLayer;
    private SecondTimeLayer mSecondTimeLayer;
    private CompassAndStepsLayer mCompassLayer;

    /**
     * Stores the information which dial is currently selected
     */
    private ChronoLayer mThreeOclockDial;
    /**
     * The three o'clock and nine o'clock points mirror each other around 0.5 (0.73125 and
     * 0.26875), and six o'clock uses the same offset on the other coordinate.
     */
    private final PointF mThreeOclockPosition = new PointF(0.73125f, 0.5f);
    private ChronoLayer mSixOclockDial;
    private final PointF mSixOclockPosition = new PointF(0.5f, 0.73125f);
    private ChronoLayer mNineOclockDial;
    private final PointF mNineOclockPosition = new PointF(0.26875f, 0.5f);
    /**
     * Maps a DialType key to the layer drawn for that choice; filled by setUpDials and read by
     * updateDials for each of the three slots.
     */
    private HashMap<String, ChronoLayer> dials = new HashMap<>();
    /**
     * Stores complication data
     */
    private SettingsStore mSettingsStore;
    private WeatherStore mWeatherStore;
    private BatteryStore mBatteryStore;
    private boolean mShowDiscreteSeconds = true;
    /**
     * Factor applied to drawables and the logo text size; taken from the application in init and
     * recomputed from the view size in onSizeChanged.
     */
    private float mScale = 1f;

    /**
     * @param scale initial scale; replaced by the application's scale in {@code init}
     */
    public WatchFaceWidget(Context context, float scale) {
        super(context);
        init(context, scale);
    }

    /**
     * @param scale initial scale; replaced by the application's scale in {@code init}
     */
    public WatchFaceWidget(Context context, AttributeSet attrs, float scale) {
        super(context, attrs);
        init(context, scale);
    }

    /**
     * @param scale initial scale; replaced by the application's scale in {@code init}
     */
    public WatchFaceWidget(Context context, AttributeSet attrs, int defStyle, float scale) {
        super(context, attrs, defStyle);
        init(context, scale);
    }

    /**
     * An entry point of the class. Stores all the necessary information for updating views.
     * Removes old layers, creates new ones and initializes them.
     *
     * @param c     context associated with this view.
     * @param scale initial scale factor.
     */
    private void init(Context c, float scale) {
        // Battery and weather updates are started on each init call, before any store is read.
        initBatteryLevelService(c);

        mContext = c;
        // mScale is assigned three times in init, and only the application's scale assigned later
        // survives, so the scale argument has no lasting effect.
        mScale = scale;

        // The original watch face measures 320x320
        mScale = 1f;

        // removeAllLayers below empties this face first, so a repeated init does not stack a
        // second set of layers on it.
        mWatchFace = getWatchFace();


        mBatteryStore = WatchApplication.getInstance().getBatteryStore();
        mSettingsStore = WatchApplication.getInstance().getSettingsStore();
        mWeatherStore = WatchApplication.getInstance().getWeatherStore();

        // Remove all layers that were added
        mWatchFace.removeAllLayers();

        // Read after the stores are fetched; each layer constructed below and the day/hour
        // drawable take this value.
        mScale = WatchApplication.getInstance().getScale();

        WeatherCheckingService.startUpdates(mContext);


        // Placeholder dial layers, replaced in updateDials()
        mThreeOclockDial = new ChronoLayer();
        mNineOclockDial = new ChronoLayer();
        mSixOclockDial = new ChronoLayer();

        // The addLayer calls from here on give the stacking that the later comments rely on:
        // complications and face art first, then day/hour, the color wash, and the hands on top.
        mWatchBatteriesLayer = new WatchBatteryLayer(mScale);
        mWatchFace.addLayer(mWatchBatteriesLayer);

        mDateLayer = new DateLayer(mScale, getResources());
        mWatchFace.addLayer(mDateLayer);


        mShowDiscreteSeconds = mSettingsStore.getShowDiscreteSeconds();

        mBackgroundLayer = new DrawableLayer();
        mWatchFace.addLayer(mBackgroundLayer);

        mIndicatorsLayer = new DrawableLayer();
        mWatchFace.addLayer(mIndicatorsLayer);

        mLogoLayer = new DrawableLayer();
        mLogoLayer.setPositionY(0.25f);
        mWatchFace.addLayer(mLogoLayer);

        mLogoNameLayer = new TextLayer();
        // Text size tracks mScale, so it is 12 at scale 1 and 18 at 1.5; onSizeChanged resets it
        // with the same formula.
        mLogoNameLayer.setTextSize(12f * mScale);
        mLogoNameLayer.setBaseLineAnchor(true);
        mLogoNameLayer.setPositionY(0.346875f);
        mLogoNameLayer.setTypeface(TypefaceFactory.get(mContext, Fonts.TREBUCHET_MS));
        mLogoNameLayer.setTextLetterSpacing(0.2f);
        mLogoNameLayer.setTextScaleX(1.5f);
        mWatchFace.addLayer(mLogoNameLayer);

        mCompassLayer = new CompassAndStepsLayer(mScale);
        mWatchFace.addLayer(mCompassLayer);

        mBatteriesLayer = new BatteriesLayer(mScale);
        mWatchFace.addLayer(mBatteriesLayer);

        mWeatherLayer = new WeatherLayer(mScale);
        mWatchFace.addLayer(mWeatherLayer);

        mSecondTimeLayer = new SecondTimeLayer(mScale);
        mWatchFace.addLayer(mSecondTimeLayer);

        // Must run after the six complication layers are created, because the map stores these
        // references; called earlier it would store nulls.
        setUpDials();

        // Adds and initializes day/hour layer
        mDayHourLayer = new DayHourLayer(mScale);
        mDayHourLayer.setDrawable(getScaledDrawable(R.drawable.watch_24h_indicator, mScale));
        mDayHourLayer.set24HourMode(true);
        mWatchFace.addLayer(mDayHourLayer);

        // Color layer is added above the other layers
        mColorLayer = new ColorLayer();
        // A white wash at alpha 63 of 255; it starts hidden and updateLayout hides it again on
        // each pass.
        mColorLayer.setColor(Color.argb(63, 255, 255, 255));
        mColorLayer.setVisible(false);
        mWatchFace.addLayer(mColorLayer);

        // Minute hand layers are added below the hour hand layers
        mMinuteHandLayer = new MinuteHandLayer();
        mWatchFace.addLayer(mMinuteHandLayer);

        mMinuteHandColorLayer = new MinuteHandLayer();
        mWatchFace.addLayer(mMinuteHandColorLayer);

        mHourHandLayer = new HourHandLayer();
        mWatchFace.addLayer(mHourHandLayer);

        mHourHandColorLayer = new HourHandLayer();
        mWatchFace.addLayer(mHourHandColorLayer);

        // Touches every layer, so it must come after all of them have been created.
        updateLayout();
    }

    /**
     * Each complication layer is registered under its DialType key; NONE gets a fresh ChronoLayer
     * that is never added to the watch face, so choosing it leaves that slot empty on the face.
     */
    private void setUpDials() {
        dials.put(DialType.DUAL_BATTERY.getKey(), mBatteriesLayer);
        dials.put(DialType.WATCH_BATTERY.getKey(), mWatchBatteriesLayer);
        dials.put(DialType.COMPASS_STEPS.getKey(), mCompassLayer);
        dials.put(DialType.SECOND_TIME.getKey(), mSecondTimeLayer);
        dials.put(DialType.WEATHER.getKey(), mWeatherLayer);
        dials.put(DialType.DATE.getKey(), mDateLayer);
        dials.put(DialType.NONE.getKey(), new ChronoLayer());
    }

    private void updateDials() {
        // Hide all dials and clear their positions
        mWeatherLayer.setVisible(false);
        mBatteriesLayer.setVisible(false);
        mWatchBatteriesLayer.setVisible(false);
        mDateLayer.setVisible(false);
        mSecondTimeLayer.setVisible(false);
        mCompassLayer.setVisible(false);

        // Positions are cleared on every pass because setDialsPosition adds them again each time;
        // a layer no longer chosen keeps no position from an earlier pass.
        mWeatherLayer.clearPositions();
        mBatteriesLayer.clearPositions();
        mWatchBatteriesLayer.clearPositions();
        mDateLayer.clearPositions();
        mSecondTimeLayer.clearPositions();
        mCompassLayer.clearPositions();

        // The same layer may fill more than one slot, for example weather at three and nine; it is
        // then shown once and receives one position per slot.
        mThreeOclockDial = dials.get(mSettingsStore.getThreeOclockDial().getKey());
        mNineOclockDial = dials.get(mSettingsStore.getNineOclockDial().getKey());
        mSixOclockDial = dials.get(mSettingsStore.getSixOclockDial().getKey());

        mThreeOclockDial.setVisible(true);
        mNineOclockDial.setVisible(true);
        mSixOclockDial.setVisible(true);


        setDialsPosition();
    }

    private void setDialsPosition() {

        // If any slot failed to resolve, no position is added to any slot.
        if (mThreeOclockDial == null || mNineOclockDial == null || mSixOclockDial == null) {
            return;
        }

        mThreeOclockDial.addPosition(mThreeOclockPosition);
        mNineOclockDial.addPosition(mNineOclockPosition);
        mSixOclockDial.addPosition(mSixOclockPosition);
    }

    @Override
    public void updateLayout() {
        // Decided once per pass; this flag drives every color and drawable choice below.
        boolean showNightModeNow = shouldShowNightModeNow();
        mColorLayer.setVisible(false);
        // Fixed to false, so both colors always come from the stored strings, which
        // Color.parseColor must accept in a form such as "#08b1e8", or it throws
        // IllegalArgumentException.
        boolean showAmbientMode = false;
        HandThickness thickness = mSettingsStore.getHandType();


        int primaryAmbientColor = showAmbientMode ? Color.WHITE : Color.parseColor(mSettingsStore.getPrimaryAmbientColor());
        int secondaryAmbientColor = showAmbientMode ? Color.WHITE : Color.parseColor(mSettingsStore.getSecondaryAmbientColor());

        // The step count comes from the default settings store, not from mSettingsStore.
        mCompassLayer.setSteps(WatchApplication.getInstance().getDefaultSettingsStore().getStepsCount());

        // Every complication layer redraws its graphics whether or not a slot currently shows it;
        // the second-time layer also receives the hand thickness.
        mBatteriesLayer.updateGraphics(getScaledDrawable(), showNightModeNow, showAmbientMode, primaryAmbientColor, secondaryAmbientColor);
        mCompassLayer.updateGraphics(getScaledDrawable(), showNightModeNow, showAmbientMode, primaryAmbientColor, secondaryAmbientColor);
        mDateLayer.updateGraphics(getScaledDrawable(), showNightModeNow, showAmbientMode, primaryAmbientColor, secondaryAmbientColor);
        mWatchBatteriesLayer.updateGraphics(getScaledDrawable(), showNightModeNow, showAmbientMode, primaryAmbientColor, secondaryAmbientColor);
        mWeatherLayer.updateGraphics(getScaledDrawable(), showNightModeNow, showAmbientMode, primaryAmbientColor, secondaryAmbientColor);
        mSecondTimeLayer.updateGraphics(getScaledDrawable(), showNightModeNow, showAmbientMode, thickness, primaryAmbientColor, secondaryAmbientColor);

        mDayHourLayer.setTimeOffset(mSettingsStore.get24hIndicatorOffset());
        mDayHourLayer.setIsWidgetRound(mSettingsStore.getIsRound());

        //complications data
        mBatteriesLayer.setDateType(mSettingsStore.getDateType());
        mBatteriesLayer.setPhoneBatteryLevel(mBatteryStore.getPhoneBatteryLevel(1f));
        mBatteriesLayer.setWatchBatteryLevel(mBatteryStore.getWatchBatteryLevel(1f));
        mWatchBatteriesLayer.setWatchBatteryLevel(mBatteryStore.getWatchBatteryLevel(1f));

        mWeatherLayer.setTemperatureFormat(WeatherCheckingService.getTemperatureFormat());
        mWeatherLayer.setTemperatures(
                mWeatherStore.getWeatherIcon(null),
                mWeatherStore.getMaxTemperature(),
                mWeatherStore.getMinTemperature(),
                mWeatherStore.getTemperature(),
                mWeatherStore.getSunrise(),
                mWeatherStore.getSunset());


        mLogoNameLayer.setText(mSettingsStore.getName());

        // In night mode the 24h indicator is tinted with the secondary color and the name uses the
        // primary color; otherwise the indicator is untinted and the name uses ACTIVE_COLOR.
        if (showNightModeNow) {
            mDayHourLayer.setDrawable(getScaledDrawableWithColor(R.drawable.watch_24h_indicator, secondaryAmbientColor, mScale));
            mLogoNameLayer.setTextColor(primaryAmbientColor);
        } else {
            mDayHourLayer.setDrawable(getScaledDrawable(R.drawable.watch_24h_indicator, mScale));
            mLogoNameLayer.setTextColor(ACTIVE_COLOR);
        }

        // The indicator resource depends on isRound() and night mode, while the background branch
        // below reads the stored round flag; only the indicators are tinted in night mode, and the
        // background never is.
        int indicatorsDrawable = mSettingsStore.getBackgroundIndicators().getDrawable(isRound(), showNightModeNow);
        if (mSettingsStore.getIsRound()) {
            if (showNightModeNow) {
                mBackgroundLayer.setDrawable(getScaledDrawable(R.drawable.watch_bg_round, mScale));
                mIndicatorsLayer.setDrawable(getScaledDrawableWithColor(indicatorsDrawable, primaryAmbientColor, mScale));
            } else {
                mBackgroundLayer.setDrawable(getScaledDrawable(R.drawable.watch_bg_round, mScale));
                mIndicatorsLayer.setDrawable(getScaledDrawable(indicatorsDrawable, mScale));
            }
        } else {
            if (showNightModeNow) {
                mBackgroundLayer.setDrawable(getScaledDrawable(R.drawable.watch_bg_rect, mScale));
                mIndicatorsLayer.setDrawable(getScaledDrawableWithColor(indicatorsDrawable, primaryAmbientColor, mScale));
            } else {
                mBackgroundLayer.setDrawable(getScaledDrawable(R.drawable.watch_bg_rect, mScale));
                mIndicatorsLayer.setDrawable(getScaledDrawable(indicatorsDrawable, mScale));
            }
        }
        // THIN selects the thin hand images and any other thickness the bold ones. The color
        // layers use ACTIVE_COLOR outside night mode; in night mode they take the secondary color
        // when hand highlighting is on and the primary color when it is off.
        if (thickness == HandThickness.THIN) {
            mMinuteHandLayer.setDrawable(getScaledDrawable(R.drawable.minutes_bg, mScale, HAND_ANCHOR));
            mHourHandLayer.setDrawable(getScaledDrawable(R.drawable.hours_bg, mScale, HAND_ANCHOR));
            if (mSettingsStore.getUseHighlightForHands()) {
                mMinuteHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.minutes_color, showNightModeNow ? secondaryAmbientColor : ACTIVE_COLOR, mScale, HAND_ANCHOR));
                mHourHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.hours_color, showNightModeNow ? secondaryAmbientColor : ACTIVE_COLOR, mScale, HAND_ANCHOR));
            } else {
                mMinuteHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.minutes_color, showNightModeNow ? primaryAmbientColor : ACTIVE_COLOR, mScale, HAND_ANCHOR));
                mHourHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.hours_color, showNightModeNow ? primaryAmbientColor : ACTIVE_COLOR, mScale, HAND_ANCHOR));
            }
        } else {
            mMinuteHandLayer.setDrawable(getScaledDrawable(R.drawable.minutes_bg_bold, mScale, HAND_ANCHOR));
            mHourHandLayer.setDrawable(getScaledDrawable(R.drawable.hours_bg_bold, mScale, HAND_ANCHOR));
            if (mSettingsStore.getUseHighlightForHands()) {
                mMinuteHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.minutes_color_bold, showNightModeNow ? secondaryAmbientColor : ACTIVE_COLOR, mScale, HAND_ANCHOR));
                mHourHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.hours_color_bold, showNightModeNow ? secondaryAmbientColor : ACTIVE_COLOR, mScale, HAND_ANCHOR));
            } else {
                mMinuteHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.minutes_color_bold, showNightModeNow ? primaryAmbientColor : ACTIVE_COLOR, mScale, HAND_ANCHOR));
                mHourHandColorLayer.setDrawable(getScaledDrawableWithColor(R.drawable.hours_color_bold, showNightModeNow ? primaryAmbientColor : ACTIVE_COLOR, mScale, HAND_ANCHOR));
            }
        }

        mSecondTimeLayer.setTimeOffset(mSettingsStore.getSecondTimeOffset());
        // The day/hour layer's visibility follows the stored show-24h flag alone, independent of
        // night mode.
        mDayHourLayer.setVisible(mSettingsStore.getShow24h());
        if (showNightModeNow) {
            // SHIELD and any unlisted logo type both fall back to the bolt artwork, in either
            // mode.
            switch (mSettingsStore.getLogoType()) {

                case SHIELD:
                    mLogoLayer.setDrawable(getScaledDrawableWithColor(R.drawable.watch_logo_bolt_ambient, primaryAmbientColor, mScale));
                    break;
                case SKULL:
                    mLogoLayer.setDrawable(getScaledDrawableWithColor(R.drawable.watch_logo_skull_ambient, primaryAmbientColor, mScale));
                    break;
                default:
                    mLogoLayer.setDrawable(getScaledDrawableWithColor(R.drawable.watch_logo_bolt_ambient, primaryAmbientColor, mScale));
            }
        } else {
            switch (mSettingsStore.getLogoType()) {

                case SHIELD:
                    mLogoLayer.setDrawable(getScaledDrawable(R.drawable.watch_logo_bolt, mScale, LOGO_ANCHOR));
                    break;
                case SKULL:
                    mLogoLayer.setDrawable(getScaledDrawable(R.drawable.watch_logo_skull, mScale, LOGO_ANCHOR));
                    break;
                default:
                    mLogoLayer.setDrawable(getScaledDrawable(R.drawable.watch_logo_bolt, mScale, LOGO_ANCHOR));
            }
        }
        // Dials are resolved last, after every layer's graphics for this pass are set.
        updateDials();
    }

    /**
     * Returns true for ALWAYS_SHOW, for a matching time window, or for a stored true flag under
     * CHANGE_ON_TAP or SWITCH_COLOR; NEVER_SHOW, SHOW_WHEN_IN_AMBIENT and any other value give
     * false.
     */
    private boolean shouldShowNightModeNow() {

        Calendar currentCalendar = Calendar.getInstance();
        long sunriseTime = WatchApplication.getInstance().getWeatherStore().getSunrise();
        long sunsetTime = WatchApplication.getInstance().getWeatherStore().getSunset();

        NightModeOption option = mSettingsStore.getNightModeOption();
        boolean showNightMode = false;
        if (option == NightModeOption.ALWAYS_SHOW) {
            showNightMode = true;
        } else if (option == NightModeOption.NEVER_SHOW) {
            showNightMode = false;
        } else if (option == NightModeOption.SHOW_WHEN_IN_AMBIENT) {
            showNightMode = false;
        } else if (option == NightModeOption.SHOW_AT_TIME) {
            currentCalendar.setTimeInMillis(System.currentTimeMillis());
            int startTime = mSettingsStore.getNightModeStartTime();
            int endTime = mSettingsStore.getNightModeEndTime();
            // The time is encoded as HHMM, so 21:30 becomes 2130, and it is compared directly with
            // the stored start and end.
            int currentTime = currentCalendar.get(Calendar.HOUR_OF_DAY) * 100 + currentCalendar.get(Calendar.MINUTE);
            // Example: start 800 and end 1800 shows at 1200. Start 2200 and end 600 takes the wrap
            // branch, so 2300 and 530 both show. Equal start and end also take it, and then every
            // time matches.
            if (endTime > startTime) {
                showNightMode = currentTime >= startTime && currentTime < endTime;
            } else {
                // Range wraps around midnight
                showNightMode = (currentTime >= startTime && currentTime < 2400)
                        || (currentTime >= 0 && currentTime < endTime);
            }
        } else if (option == NightModeOption.SHOW_AT_SUNRISE_SUNSET) {
            currentCalendar.setTimeInMillis(System.currentTimeMillis());
            int currentTime = currentCalendar.get(Calendar.HOUR_OF_DAY) * 100 + currentCalendar.get(Calendar.MINUTE);
            // The stored sunrise and sunset are compared directly with the HHMM value. With
            // sunrise 600 and sunset 2000 the else branch runs, and night covers 2000 onward and
            // everything before 600.
            if (sunriseTime > sunsetTime) {
                showNightMode = currentTime >= sunsetTime && currentTime < sunriseTime;
            } else {
                showNightMode = (currentTime >= sunsetTime && currentTime < 2400)
                        || (currentTime >= 0 && currentTime < sunriseTime);
            }
        } else if (option == NightModeOption.CHANGE_ON_TAP) {
            showNightMode = mSettingsStore.getShowNightMode();
        } else if (option == NightModeOption.SWITCH_COLOR) {
            showNightMode = mSettingsStore.getShowNightMode();
        }


        return showNightMode;

    }

    /**
     * Starts battery level updates.
     *
     * @param context context associated with this view.
     */
    private void initBatteryLevelService(Context context) {
        BatteryLevelService.startUpdates(context);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * Call when the size of this view changes.
     * The watch face layout is proportional to the view size,
     * so the scale factor is recalculated against the original 320px face.
     *
     * @param w width current width of this view.
     * @param h height current height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h) {
        // Example: a 480 by 640 view gives 480 / 320 = 1.5, so the logo text becomes 18 and
        // updateLayout rebuilds the drawables at that scale; the float cast keeps the fraction.
        mScale = Math.min(w, h) / (float) ORIGINAL_WATCH_FACE_SIZE;
        mLogoNameLayer.setTextSize(12f * mScale);

        updateLayout();
    }

    private static int addAlpha(float alpha, int color) {
        // alpha is a fraction scaled to 0 to 255 and truncated, so 0.5 gives 127; the input
        // color's own alpha is dropped.
        return Color.argb((int) (alpha * 255),
                Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec for both dimensions, so heightMeasureSpec is ignored and the
        // height is measured under the same constraint as the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }


    protected Drawable getScaledDrawable(int drawableRes, float scale, PointF anchor) {
        // Forwards to the object returned by the no-argument getScaledDrawable(); the anchor is a
        // fractional point such as HAND_ANCHOR or LOGO_ANCHOR.
        return getScaledDrawable().getScaledDrawable(drawableRes, scale, anchor);
    }

    protected Drawable getScaledDrawableWithColor(int drawableRes, int color, float scale, PointF anchor) {
        // Forwards the same way and also passes the color; it is used for the night-mode tints and
        // the hand color layers.
        return getScaledDrawable().getScaledDrawableWithColor(drawableRes, color, scale, anchor);
    }
}
