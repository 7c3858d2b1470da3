/*
 * Looks up the drawable resource for the current icon name and hands the base class a scaled
 * drawable, in its own colours or tinted. Every setter and init rebuild it, so the map, icon and
 * mask can be set in any order. Until init supplies the watch face's ScaledDrawable, no drawable
 * is set.
 */
package co.caldevo.library.ui.views.layers;

import co.caldevo.library.ui.ScaledDrawable;
import co.caldevo.library.ui.WatchFace;

import java.util.Map;

/**
 * Shows the drawable that the map gives for the icon's name, in its own colours or in the colour
 * mask. An unknown or null name shows nothing.
 */
public class WeatherIconLayer extends DrawableLayer {

    private Map<String, Integer> mIconNameToDrawableRes;
    private String mIcon;
    private Integer mColorMask;
    private ScaledDrawable mScaledDrawable;

    public void setIconNameToDrawableResourceMap(Map<String, Integer> iconNameToDrawableRes) {
        mIconNameToDrawableRes = iconNameToDrawableRes;
        updateDrawable();
    }

    public void setIcon(String icon) {
        mIcon = icon;
        updateDrawable();
    }

    /**
     * Null shows the icon in its own colours.
     */
    public void setColorMask(Integer color) {
        mColorMask = color;
        updateDrawable();
    }

    @Override
    protected void init(WatchFace watchFace) {
        super.init(watchFace);
        // Taken from the watch face here, and updateDrawable needs it before it can build
        // anything.
        mScaledDrawable = watchFace.getScaledDrawable();
        updateDrawable();
    }

    private void updateDrawable() {
        // A null name, a null map or a name missing from the map all leave res null.
        Integer res = mIcon == null || mIconNameToDrawableRes == null ? null : mIconNameToDrawableRes.get(mIcon);
        // Before init there is nothing to build from, so nothing shows until init calls this
        // again.
        if (res == null || mScaledDrawable == null) {
            setDrawable(null);
        } else if (mColorMask == null) {
            setDrawable(mScaledDrawable.getScaledDrawable(res));
        } else {
            setDrawable(mScaledDrawable.getScaledDrawableWithColor(res, mColorMask));
        }
    }
}
