/*
 * Measures a string with the layer's own paint and draws it with its ink bounds centred across the
 * layer's position. Down the position it is placed by a fraction of the bounds' height, or it sits
 * on the baseline. The setters only change the paint or the fields. Measuring runs again on every
 * draw, so any change shows in the next frame.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import co.caldevo.library.ui.WatchFace;

/**
 * Draws a line of text at the layer's position, centred across it. Down the position is the
 * measured text's anchorY (0 top, 0.5 middle, 1 bottom), or the baseline when anchored by the
 * baseline. No text, nothing drawn.
 */
public class TextLayer extends BasicLayer {

    /**
     * Holds all the text styling. The same paint measures and draws, so the bounds match the drawn
     * text.
     */
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw rather than allocated each time.
     */
    private final Rect mTextBounds = new Rect();

    private String mText;
    private boolean mBaseLineAnchor = false;
    /**
     * The default 0.5 puts the middle of the bounds on the position.
     */
    private float mAnchorY = .5f;

    public void setText(String text) {
        mText = text;
    }

    /**
     * In pixels.
     */
    public void setTextSize(float size) {
        mPaint.setTextSize(size);
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
    }

    /**
     * In ems, e.g. 0.2 adds a fifth of the text size between letters.
     */
    public void setTextLetterSpacing(float letterSpacing) {
        mPaint.setLetterSpacing(letterSpacing);
    }

    public void setTextScaleX(float scaleX) {
        mPaint.setTextScaleX(scaleX);
    }

    public void setBaseLineAnchor(boolean baseLineAnchor) {
        mBaseLineAnchor = baseLineAnchor;
    }

    public void setAnchorY(float anchorY) {
        mAnchorY = anchorY;
    }

    /**
     * Puts into rect the bounds of text drawn at 0, 0; the text is placed by them.
     */
    protected void onMeasureText(String text, Rect rect) {
        // Null text gives empty bounds, which would place the text by the position alone.
        if (text == null) {
            rect.setEmpty();
        } else {
            mPaint.getTextBounds(text, 0, text.length(), rect);
        }
    }

    @Override
    protected void onDraw(WatchFace watchFace, Canvas canvas) {
        // Whatever the base layer draws comes first, so it sits under the text.
        super.onDraw(watchFace, canvas);
        if (mText != null) {
            onMeasureText(mText, mTextBounds);
            // The bounds are measured from the origin at the baseline, so this centres the ink
            // rather than the advance. With bounds left 2 and right 42 the centre is 22, and x is
            // the position less 22.
            float x = getX(watchFace) - mTextBounds.exactCenterX();
            float y = getY(watchFace);
            if (!mBaseLineAnchor) {
                // The bounds' top is negative above the baseline. With top −30, height 30 and
                // anchor 0.5, y is the position plus 15, so the ink spans from 15 above the
                // position to 15 below it.
                y -= mTextBounds.top + mTextBounds.height() * mAnchorY;
            }
            // Drawn with the paint's default left alignment, which the x above assumes.
            canvas.drawText(mText, x, y, mPaint);
        }
    }
}
