/*
 * Builds a weather complication by stacking a background, a dial indicator, curved high/low text,
 * the current temperature, a condition icon and a sun/moon marker into one compound layer. The
 * wrapper base class draws that compound layer. preWrappedLayerInit must run first, because it
 * creates the compound layer and loads the marker drawables; updateGraphics later swaps images and
 * colours between night and day mode. setTemperatures and setTemperatureFormat store weather
 * values and re-render both text layers through updateCurrentTemperature. Each onDraw first moves
 * the marker using the watch calendar and the stored sunrise and sunset minutes.
 */
package de.telvaro.smartwatch.app.ui.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import co.caldevo.library.model.TemperatureFormat;
import co.caldevo.library.model.WeatherIcon;
import co.caldevo.library.ui.ScaledDrawable;
import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.views.layers.CompoundBasicLayer;
import co.caldevo.library.ui.views.layers.DrawableLayer;
import co.caldevo.library.ui.views.layers.WeatherIconLayer;
import co.caldevo.library.ui.views.layers.WrapperLayer;
import co.caldevo.watch.face.ranger.military.R;

import de.telvaro.smartwatch.app.ui.Fonts;

import java.util.Calendar;
import java.util.HashMap;

public class WeatherLayer extends WrapperLayer {

    private static final int FONT_COLOR = Color.rgb(250, 234, 206);
    private static final int FONT_COLOR_HI_LOW = Color.rgb(83, 83, 83);
    /**
     * Keys are WeatherIcon enum names, matching what setTemperatures passes to the icon layer;
     * several cloud and rain conditions share one image.
     */
    private static final HashMap<String, Integer> ICON_NAME_TO_RES = new HashMap<>();
    static {
        ICON_NAME_TO_RES.put(WeatherIcon.CLEAR_SKY.name(), R.drawable.weather_icon_clear);
        ICON_NAME_TO_RES.put(WeatherIcon.FEW_CLOUDS.name(), R.drawable.weather_icon_clouds);
        ICON_NAME_TO_RES.put(WeatherIcon.SCATTERED_CLOUDS.name(), R.drawable.weather_icon_clouds);
        ICON_NAME_TO_RES.put(WeatherIcon.BROKEN_CLOUDS.name(), R.drawable.weather_icon_clouds);
        ICON_NAME_TO_RES.put(WeatherIcon.SHOWER_RAIN.name(), R.drawable.weather_icon_rain);
        ICON_NAME_TO_RES.put(WeatherIcon.RAIN.name(), R.drawable.weather_icon_rain);
        ICON_NAME_TO_RES.put(WeatherIcon.THUNDERSTORM.name(), R.drawable.weather_icon_storm);
        ICON_NAME_TO_RES.put(WeatherIcon.SNOW.name(), R.drawable.weather_icon_snow);
        ICON_NAME_TO_RES.put(WeatherIcon.MIST.name(), R.drawable.weather_icon_mist);
    }

    private final DrawableLayer mBgLayer = new DrawableLayer();
    private final DrawableLayer mIndicatorsLayer = new DrawableLayer();
    private final DrawableLayer mWeatherMarker = new DrawableLayer();
    private final TemperatureLayer mTemperatureLayer = new TemperatureLayer();
    private final WeatherMaxMinTempLayer mMaxMinLayer = new WeatherMaxMinTempLayer();
    private final WeatherIconLayer mWeatherIconLayer = new WeatherIconLayer();

    private CompoundBasicLayer mCompoundLayer;
    private ScaledDrawable mScaledDrawable;

    /**
     * A zero default falls at or below the threshold of 1 used by updateCurrentTemperature, so
     * placeholder text shows until setTemperatures supplies real values.
     */
    private double mMaxTemp = 0;
    private double mMinTemp = 0;
    private double mCurrentTemp = 0;
    private TemperatureFormat mTemperatureFormat = TemperatureFormat.FAHRENHEIT;

    /**
     * Minutes since midnight: 6:00 is 360 and 18:00 is 1080, used until setTemperatures supplies
     * real times.
     */
    private int mSunriseMinOfDay = 6 * 60;
    private int mSunsetMinOfDay = 18 * 60;

    private Drawable mSunDrawable;
    private Drawable mMoonDrawable;

    @Override
    public void preWrappedLayerInit(WatchFace watchFace) {
        super.preWrappedLayerInit(watchFace);
        mScaledDrawable = watchFace.getScaledDrawable();

        mCompoundLayer = new CompoundBasicLayer();

        Typeface font = TypefaceFactory.get(watchFace.getContext(), Fonts.TRADE_GOTHIC);

        // Background image
        mCompoundLayer.addLayer(mBgLayer);

        // Dial indicators
        mCompoundLayer.addLayer(mIndicatorsLayer);

        // Max/min temperatures
        mCompoundLayer.addLayer(mMaxMinLayer);

        // Current Temperature
        mTemperatureLayer.setTextSize(18 * mScaledDrawable.getScale());
        mTemperatureLayer.setAnchorY(0f);
        mTemperatureLayer.setTypeface(font);
        mCompoundLayer.addLayer(mTemperatureLayer);

        // Weather Icon
        mWeatherIconLayer.setIconNameToDrawableResourceMap(ICON_NAME_TO_RES);
        mCompoundLayer.addLayer(mWeatherIconLayer);

        // Weather Marker
        mCompoundLayer.addLayer(mWeatherMarker);

        // Super-class setup
        setWrappedLayer(mCompoundLayer);

        // These are loaded after the layers are wired so that updateWeatherMarker can place the
        // marker at once, instead of waiting for the first onDraw.
        mSunDrawable = mScaledDrawable.getScaledDrawable(R.drawable.weather_marker_sun);
        mMoonDrawable = mScaledDrawable.getScaledDrawable(R.drawable.weather_marker_moon);
        updateWeatherMarker(watchFace);
    }

    /**
     * Night mode uses the ambient artwork, tints the text and icon with the primary colour and the
     * markers with the secondary colour; day mode restores the fixed colours and clears the icon
     * mask. The new marker drawables reach the marker layer only on the next updateWeatherMarker
     * call, which happens on the next draw.
     */
    public void updateGraphics(ScaledDrawable sd, boolean isNightMode, int primaryAmbientColor, int secondaryAmbientColor) {
        if (isNightMode) {
            mBgLayer.setDrawable(sd.getScaledDrawable(R.drawable.bg_chrono_ambient));
            mIndicatorsLayer.setDrawable(sd.getScaledDrawable(R.drawable.weather_circle_ambient));
            mTemperatureLayer.setTextColor(primaryAmbientColor);
            mMaxMinLayer.setFontColor(primaryAmbientColor);
            mWeatherIconLayer.setColorMask(primaryAmbientColor);
            mSunDrawable = sd.getScaledDrawableWithColor(R.drawable.weather_marker_sun, secondaryAmbientColor);
            mMoonDrawable = sd.getScaledDrawableWithColor(R.drawable.weather_marker_moon, secondaryAmbientColor);
        } else {
            mBgLayer.setDrawable(sd.getScaledDrawable(R.drawable.bg_chrono));
            mIndicatorsLayer.setDrawable(sd.getScaledDrawable(R.drawable.weather_circle));
            mTemperatureLayer.setTextColor(FONT_COLOR);
            mMaxMinLayer.setFontColor(FONT_COLOR_HI_LOW);
            mWeatherIconLayer.setColorMask(null);
            mSunDrawable = sd.getScaledDrawable(R.drawable.weather_marker_sun);
            mMoonDrawable = sd.getScaledDrawable(R.drawable.weather_marker_moon);
        }
    }

    public void setTemperatures(WeatherIcon icon, double maxTemp, double minTemp, double currentTemp, int sunriseTime, int sunsetTime) {
        mMaxTemp = maxTemp;
        mMinTemp = minTemp;
        // Times arrive as HHMM integers; for example 645 gives 6 * 60 + 45 = 405 minutes.
        mSunriseMinOfDay = ((sunriseTime / 100) * 60) + (sunriseTime % 100);
        mSunsetMinOfDay = ((sunsetTime / 100) * 60) + (sunsetTime % 100);
        mCurrentTemp = currentTemp;
        // A null icon is passed on as a null name rather than dereferenced.
        mWeatherIconLayer.setIcon(icon == null ? null : icon.name());
        updateCurrentTemperature();
    }

    public void setTemperatureFormat(TemperatureFormat format) {
        mTemperatureFormat = format;
        updateCurrentTemperature();
    }

    private void updateCurrentTemperature() {
        mMaxMinLayer.setTemperatures(mMaxTemp, mMinTemp, mTemperatureFormat);
        // The raw value is tested before format conversion; anything at or below 1, including the
        // zero default, shows the dash placeholder.
        if (mCurrentTemp > 1) {
            mTemperatureLayer.setText(String.format("%.0f°", mTemperatureFormat.convert(mCurrentTemp)));
        } else {
            mTemperatureLayer.setText("‾ ‾ ");
        }
    }

    /**
     * The marker sweeps half a turn: the sun goes from -90° at sunrise to +90° at sunset, and the
     * moon from +90° at sunset to +270° at the next sunrise.
     */
    private void updateWeatherMarker(WatchFace watchFace) {
        Calendar currentCalendar = watchFace.getCalendar();
        int currentMinOfDay = (currentCalendar.get(Calendar.HOUR_OF_DAY) * 60) + currentCalendar.get(Calendar.MINUTE);

        if (currentMinOfDay < mSunriseMinOfDay) {
            // Before sunrise the night is measured across midnight; with sunrise 360, sunset 1080
            // and now 120, the night is 1440 - 1080 + 360 = 720 minutes and we are 360 + 120 = 480
            // minutes in. That gives progress 0.667 and a rotation of 210°.
            float nightLength = 1440 - mSunsetMinOfDay + mSunriseMinOfDay;
            float minuteOfNight = 1440 - mSunsetMinOfDay + currentMinOfDay;
            float progress = minuteOfNight / nightLength;
            mWeatherMarker.setDrawable(mMoonDrawable);
            mWeatherMarker.setRotation((progress * 180.0f) + 90.0f);
        } else if (currentMinOfDay > mSunsetMinOfDay) {
            // After sunset, with the same times and now 1260: 180 / 720 = 0.25 progress, so the
            // rotation is 135°.
            float nightLength = 1440 - mSunsetMinOfDay + mSunriseMinOfDay;
            float minuteOfNight = currentMinOfDay - mSunsetMinOfDay;
            float progress = minuteOfNight / nightLength;
            mWeatherMarker.setDrawable(mMoonDrawable);
            mWeatherMarker.setRotation((progress * 180.0f) + 90.0f);
        } else {
            // During the day, with now 720: 360 / 720 = 0.5 progress, so the rotation is 0° and
            // the sun sits at the midpoint.
            float dayLength = mSunsetMinOfDay - mSunriseMinOfDay;
            float minuteOfDay = currentMinOfDay - mSunriseMinOfDay;
            float progress = minuteOfDay / dayLength;
            mWeatherMarker.setDrawable(mSunDrawable);
            mWeatherMarker.setRotation((progress * 180.0f) - 90.0f);
        }
    }

    @Override
    public void onDraw(WatchFace watchFace, Canvas canvas) {
        // The marker is repositioned before the base class draws, so each frame shows the current
        // minute.
        updateWeatherMarker(watchFace);
        super.onDraw(watchFace, canvas);
    }
}
