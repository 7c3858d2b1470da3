/*
 * Measures its text without the last character when there are at least two, so "21°" is sized as
 * "21".
 */
package de.telvaro.smartwatch.app.ui.layers;

import android.graphics.Rect;

import co.caldevo.library.ui.views.layers.TextLayer;

class TemperatureLayer extends TextLayer {

    @Override
    protected void onMeasureText(String text, Rect rect) {
        // Null or one-character text is measured as it is.
        if(text != null && text.length() >= 2) {
            super.onMeasureText(text.substring(0, text.length() - 1), rect);
        } else {
            super.onMeasureText(text, rect);
        }
    }
}
