package pl.tellezo.watchwidgetcommons.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import co.caldevo.library.model.TemperatureFormat;
import co.caldevo.library.model.WeatherIcon;
import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.CompoundBasicLayer;
import co.caldevo.library.ui.layers.DrawableLayer;
import co.caldevo.library.ui.scaling.ScaledDrawable;

import java.util.Calendar;
import java.util.HashMap;

import pl.tellezo.watchwidgetcommons.Fonts;
import pl.tellezo.watchwidgetcommons.R;

/**
 * Layer responsible for weather updates and rendering
 */
public class WeatherLayer extends ChronoLayer
{
    private static final int FONT_COLOR = Color.rgb(250, 234, 206);
    private static final int FONT_COLOR_HI_LOW = Color.rgb(83, 83, 83);
    /**
     * Keyed by WeatherIcon name because setTemperatures hands the icon layer a name string, not
     * the enum.
     */
    private static final HashMap<String, Integer> ICON_NAME_TO_RES = new HashMap<>();

    private final DrawableLayer     mBgLayer           = new DrawableLayer();
    private final DrawableLayer     mIndicatorsLayer   = new DrawableLayer();
    private final DrawableLayer     mWeatherMarker     = new DrawableLayer();
    private final TemperatureLayer  mTemperatureLayer  = new TemperatureLayer();
    private final WeatherIconLayer  mWeatherIconLayer  = new WeatherIconLayer();
    private final WeatherMaxMinTempLayer mMaxMinLayer;

    private double    mMaxTemp            = 0D;
    private double    mMinTemp            = 0D;
    private double    mCurrentTemp        = 0D;
    private int       mSunriseMinOfDay    = 360;
    private int       mSunsetMinOfDay     = 1080;

    private final float   mScale;
    private Drawable mSunDrawable;
    private Drawable mMoonDrawable;

    private TemperatureFormat mTemperatureFormat;
    private CompoundBasicLayer mCompoundLayer;
    private ScaledDrawable mScaledDrawable;

    static
    {

        ICON_NAME_TO_RES.put(WeatherIcon.CLEAR_SKY.name(), R.drawable.weather_icon_clear);
        ICON_NAME_TO_RES.put(WeatherIcon.FEW_CLOUDS.name(), R.drawable.weather_icon_clouds);
        // All three cloud levels share one drawable, as do shower rain and rain below.
        ICON_NAME_TO_RES.put(WeatherIcon.SCATTERED_CLOUDS.name(), R.drawable.weather_icon_clouds);
        ICON_NAME_TO_RES.put(WeatherIcon.BROKEN_CLOUDS.name(), R.drawable.weather_icon_clouds);
        ICON_NAME_TO_RES.put(WeatherIcon.SHOWER_RAIN.name(), R.drawable.weather_icon_rain);
        ICON_NAME_TO_RES.put(WeatherIcon.RAIN.name(), R.drawable.weather_icon_rain);
        ICON_NAME_TO_RES.put(WeatherIcon.THUNDERSTORM.name(), R.drawable.weather_icon_storm);
        ICON_NAME_TO_RES.put(WeatherIcon.SNOW.name(), R.drawable.weather_icon_snow);
        ICON_NAME_TO_RES.put(WeatherIcon.MIST.name(), R.drawable.weather_icon_mist);
    }

    /**
     * Constructor
     *
     * @param scale Scale of weather widget
     */
    public WeatherLayer(final float scale)
    {
        // Every instance is given the same static map.
        mWeatherIconLayer.setIconKeyToValueMap(ICON_NAME_TO_RES);
        mScale = scale;
        mMaxMinLayer = new WeatherMaxMinTempLayer(mScale);
    }

    @Override
    public void init(final WatchFace face)
    {
        super.init(face);

        mScaledDrawable = face.getScaledDrawable();
        mCompoundLayer = new CompoundBasicLayer();

        final Typeface font = TypefaceFactory.get(face.getContext(), Fonts.TRADE_GOTHIC);

        //Add layers to compound
        mCompoundLayer.addLayer(mBgLayer);
        mCompoundLayer.addLayer(mIndicatorsLayer);
        mCompoundLayer.addLayer(mMaxMinLayer);
        // Text size follows the widget scale: at scale 1.5 this is 27.
        mTemperatureLayer.setTextSize(18f * mScale);
        mTemperatureLayer.setAnchorY(0f);
        mTemperatureLayer.setTypeface(font);
        mCompoundLayer.addLayer(mTemperatureLayer);
        mWeatherIconLayer.setScale(mScale);
        mCompoundLayer.addLayer(mWeatherIconLayer);
        mCompoundLayer.addLayer(mWeatherMarker);

        // Make the compound our layer
        setWrappedLayer(face, mCompoundLayer);

        // Load and scale sun and moon icons
        mSunDrawable = mScaledDrawable.getScaledDrawable(R.drawable.weather_marker_sun, mScale);
        // These untinted markers are replaced whenever updateGraphics runs.
        mMoonDrawable = mScaledDrawable.getScaledDrawable(R.drawable.weather_marker_moon, mScale);

        // Update the markers
        updateWeatherMarker(face);
    }

    /**
     * Update graphics based on night mode/ambient mode.
     *
     * @param isNightMode    Are we in night mode?
     * @param isAmbientMode  Are we in ambient mode?
     * @param primaryColor   Primary color we should draw temperatures with.
     * @param secondaryColor Secondary color we should draw stuff we need to differentiate with in ambient mode.
     */
    public void updateGraphics(ScaledDrawable scaledDrawable, final boolean isNightMode, final boolean isAmbientMode, final int primaryColor, final int secondaryColor)
    {
        // Night mode tints temperatures, icon and markers with the given colors; ambient also
        // drops the background and indicator ring.
        if (isNightMode)
        {
            mBgLayer.setDrawable(isAmbientMode ? null : scaledDrawable.getScaledDrawable(R.drawable.bg_chrono_ambient, mScale));
            mIndicatorsLayer.setDrawable(!isAmbientMode ? scaledDrawable.getScaledDrawable(R.drawable.weather_circle_ambient, mScale) : null);
            mTemperatureLayer.setTextColor(primaryColor);
            mMaxMinLayer.setFontColor(primaryColor);
            mWeatherIconLayer.setColorMask(primaryColor);
            // The new marker drawables are shown from the next updateWeatherMarker call, which
            // onDraw makes every frame.
            mSunDrawable = scaledDrawable.getScaledDrawableWithColor(R.drawable.weather_marker_sun, secondaryColor, mScale);
            mMoonDrawable = scaledDrawable.getScaledDrawableWithColor(R.drawable.weather_marker_moon, secondaryColor, mScale);
        }
        else
        {
            mBgLayer.setDrawable(scaledDrawable.getScaledDrawable(R.drawable.bg_chrono, mScale));
            mIndicatorsLayer.setDrawable(scaledDrawable.getScaledDrawable(R.drawable.weather_circle, mScale));
            mTemperatureLayer.setTextColor(FONT_COLOR);
            mMaxMinLayer.setFontColor(FONT_COLOR_HI_LOW);
            mWeatherIconLayer.setColorMask(null);
            mSunDrawable = scaledDrawable.getScaledDrawable(R.drawable.weather_marker_sun, mScale);
            mMoonDrawable = scaledDrawable.getScaledDrawable(R.drawable.weather_marker_moon, mScale);
        }
    }

    /**
     * Set max, min and current temperatures, sunrise and sunset time
     *
     * @param weatherIcon Icon representing a weather condition
     * @param maxTemp     Max temperature for current day in kelvins
     * @param minTemp     Min temperature for current day in kelvins
     * @param currentTemp Current temperature in kelvins
     * @param sunrise     Sunrise time in 24h format. I.e. for 6:15am pass 615. For 6:05am pass 605.
     * @param sunset      Sunset time in 24h format. I.e. for 6:15pm pass 1815, for 6:05pm pass 1805.
     */
    public void setTemperatures(final WeatherIcon weatherIcon, final double maxTemp, final double minTemp, final double currentTemp, final int sunrise, final int sunset)
    {
        mMaxTemp = maxTemp;
        mMinTemp = minTemp;
        // HHMM becomes minute of day: 615 gives 6*60+15 = 375, 1805 gives 1085. The defaults 360
        // and 1080 are 6:00 and 18:00.
        mSunriseMinOfDay = (sunrise / 100) * 60 + (sunrise % 100);
        mSunsetMinOfDay = (sunset / 100) * 60 + (sunset % 100);
        mCurrentTemp = currentTemp;

        // A null icon is passed on as a null name.
        mWeatherIconLayer.setIcon(weatherIcon == null ? null : weatherIcon.name());

        // This converts through mTemperatureFormat, so a format must have been set before
        // temperatures arrive.
        updateCurrentTemperature();
    }

    public void setTemperatureFormat(TemperatureFormat temperatureFormat)
    {
        mTemperatureFormat = temperatureFormat;

        updateCurrentTemperature();
    }

    private void updateCurrentTemperature()
    {
        mMaxMinLayer.setTemperatures(mMaxTemp, mMinTemp, mTemperatureFormat);

        // Values of 1 K or less count as no reading, so the default 0 shows the placeholder. The
        // max/min layer uses the same threshold.
        if (mCurrentTemp > 1)
            mTemperatureLayer.setText(String.format("%.0f°", mTemperatureFormat.convertFromKelvin(mCurrentTemp)));
        else
            mTemperatureLayer.setText("\u203E \u203E ");
    }

    /**
     * Update the position of the weather marker.
     */
    private void updateWeatherMarker(final WatchFace watchFace)
    {
        /* Update position depending on the time of day */

        // Current time in minutes
        Calendar currentCalendar = watchFace.getCalendar();
        // Minute of day in 0..1439, taken from the watch face calendar.
        final int currentMinOfDay = currentCalendar.get(Calendar.HOUR_OF_DAY) * 60 + currentCalendar.get(Calendar.MINUTE);

        // A minute equal to sunrise or sunset falls through to the day branch.
        if (currentMinOfDay < mSunriseMinOfDay)
        {
            // Before sunrise
            float lengthOfNight = 24f * 60f - mSunsetMinOfDay + mSunriseMinOfDay;
            // Night is counted from the previous sunset across midnight. With the defaults, at
            // 3:00 (180) this is 1440-1080+180 = 540 of 720, ratio 0.75, rotation 225.
            float minuteOfNight = 24f * 60f - mSunsetMinOfDay + currentMinOfDay;
            float ratio = minuteOfNight / lengthOfNight;

            mWeatherMarker.setDrawable(mMoonDrawable);
            // The moon sweeps 90 to 270 degrees; 270 lines up with the sun's -90 at sunrise, so
            // the marker does not jump.
            mWeatherMarker.setRotation(90f + 180f * ratio);
        }
        else if (currentMinOfDay > mSunsetMinOfDay)
        {
            // After sunset
            float lengthOfNight = 24f * 60f - mSunsetMinOfDay + mSunriseMinOfDay;
            // With the defaults, at 21:00 (1260) this is 180 of 720, ratio 0.25, rotation 135.
            float minuteOfNight = currentMinOfDay - mSunsetMinOfDay;
            float ratio = minuteOfNight / lengthOfNight;

            mWeatherMarker.setDrawable(mMoonDrawable);
            mWeatherMarker.setRotation(90f + 180f * ratio);
        }
        else
        {
            // Day time
            float lengthOfDay = mSunsetMinOfDay - mSunriseMinOfDay;
            float minuteOfDay = currentMinOfDay - mSunriseMinOfDay;
            float ratio = minuteOfDay / lengthOfDay;

            mWeatherMarker.setDrawable(mSunDrawable);
            // The sun sweeps -90 to 90; at noon with the defaults, 360 of 720 gives 0. It ends at
            // 90, where the moon starts.
            mWeatherMarker.setRotation(-90f + 180f * ratio);
        }
    }

    /**
     * The marker moves with the clock, so its position is recomputed on every draw.
     */
    @Override
    public void onDraw(final WatchFace watchFace, final Canvas canvas)
    {
        // Update marker before drawing
        updateWeatherMarker(watchFace);

        // Draw
        super.onDraw(watchFace, canvas);
    }
}
