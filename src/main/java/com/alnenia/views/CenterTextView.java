/*
 * Draws the public text field as one line centred both ways in its drawing rect. Setting text or
 * textSize does not redraw the view by itself; setTextColor does.
 */
package com.alnenia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * One line of text drawn centred in the view; text and textSize (pixels) are set directly.
 */
public class CenterTextView extends View {
    public String text = "";
    public int textSize = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CenterTextView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null || text.isEmpty()) {
            return;
        }
        // A textSize of 0 or less keeps the paint's current size.
        if (textSize > 0) {
            paint.setTextSize(textSize);
        }
        Rect bounds = new Rect();
        getDrawingRect(bounds);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Puts the middle of the font's top-to-bottom extent on the rect's centre: with top -30,
        // bottom 8 and a rect from 0 to 100, (100 + 0 - 8 + 30) / 2 = 61.
        int baseline = (bounds.bottom + bounds.top - metrics.bottom - metrics.top) / 2;
        canvas.drawText(text, bounds.centerX(), baseline, paint);
    }
}
