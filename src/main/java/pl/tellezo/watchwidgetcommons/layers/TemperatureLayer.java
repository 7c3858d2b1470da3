/*
 * A text layer whose measured bounds leave out the final character, so "21°" is sized as "21".
 */
package pl.tellezo.watchwidgetcommons.layers;

import android.graphics.Rect;

import co.caldevo.library.ui.layers.TextLayer;

class TemperatureLayer extends TextLayer {
    // measures the text without its trailing unit character
    @Override
    protected void onMeasureText(String text, Rect bounds) {
        // Null or one-character text is measured whole, so substring never gets a negative end.
        if (text != null && text.length() >= 2) {
            super.onMeasureText(text.substring(0, text.length() - 1), bounds);
        } else {
            super.onMeasureText(text, bounds);
        }
    }
}
