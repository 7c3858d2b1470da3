/*
 * Turns a weather icon resource id and an optional colour into a scaled drawable for
 * AbstractWeatherIconLayer.
 */
package pl.tellezo.watchwidgetcommons.layers;

import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.layers.AbstractWeatherIconLayer;
import co.caldevo.library.ui.scaling.ScaledDrawable;

public class WeatherIconLayer extends AbstractWeatherIconLayer<String, Integer> {

    @Override
    protected Drawable getIcon(ScaledDrawable sd, Integer icon, Integer iconColor, float scale) {
        // A null icon gives no drawable, and a null colour leaves the drawable untinted.
        if (icon == null) {
            return null;
        } else {
            return iconColor == null ? sd.getScaledDrawable(icon, scale) : sd.getScaledDrawableWithColor(icon, iconColor, scale);
        }
    }

}
