/*
 * View that draws one text string centred horizontally and vertically in its drawing rectangle.
 * Text, size and colour come from updateContent, setTextSize and setPaintColor, and a redraw is
 * requested only when the content or progress actually changes.
 */
package com.alnenia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class CountDownView extends View {
    /**
     * Content starts empty so the equals check in updateContent has a non-null receiver.
     */
    private String texColor = "", content = "";
    private int progress = 0;
    private int strokeWidth = 5;
    private Paint circlePaint = new Paint();
    private Paint paint = new Paint();
    private Paint backgroundPaint = new Paint();

    public CountDownView(Context context) {
        super(context);
        this.backgroundPaint.setColor(Color.parseColor("#5FA0A0A0"));
    }

    /**
     * Also turns on anti-aliasing and fill style, so it should be called before the first draw.
     */
    public void setTextSize(int textSizePx) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSizePx);
    }

    /**
     * Calls invalidate only when the value differs, avoiding redundant redraws.
     */
    public void updateProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public void updateContent(String content) {
        if (!this.content.equals(content)) {
            this.content = content;
            invalidate();
        }
    }

    public void setPaintColor(int color) {
        if (this.paint != null) paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        getDrawingRect(bounds);
        final Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the font's top-to-bottom box vertically; with bounds 0 to 100 and metrics top
        // -30 and bottom 8, the baseline is (100 + 0 - 8 + 30) / 2 = 61, so the text spans 31 to
        // 69 around centre 50.
        int baseline = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;

        // draw text
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(content, bounds.centerX(), baseline, paint);
    }
}
