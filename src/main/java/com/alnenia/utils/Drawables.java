/*
 * Paints every icon on first use: getBitmap makes a white, anti-aliased, round-capped stroke
 * paint, passes it with the constant's size to that constant's own draw, and caches the result on
 * the constant. Later calls and every createDrawable reuse that one bitmap. Each draw places its
 * shapes as fractions of width and height, so changing a constant's size rescales its shape
 * without other edits. Constants that need filled shapes switch the paint to FILL themselves; the
 * others keep the stroke style they are handed.
 */
package com.alnenia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * The SDK's icons, drawn in code on a bitmap: close, play, pause, muted/unmuted, full screen, the
 * mixed ads' action icons and the interstitial's title band.
 */
public enum Drawables {
    BACKGROUND(360, 100) {
        @Override
        void draw(Canvas c, Paint p, int w, int h) {
            p.setStyle(Paint.Style.FILL);
            // Both x values are 0, so the gradient runs straight down from the top edge to the
            // bottom; CLAMP keeps the end colours beyond it.
            p.setShader(new LinearGradient(0, 0, 0, h, Color.parseColor("#2c91a6"), Color.parseColor("#1b5f6e"), Shader.TileMode.CLAMP));
            c.drawRect(0, 0, w, h, p);
        }
    },
    CLOSE(48, 48) {
        @Override
        void draw(Canvas c, Paint p, int w, int h) {
            // Two diagonals from the 25% corner to the 75% corner, crossing at the centre, form
            // the X.
            c.drawLine(w * 0.25f, h * 0.25f, w * 0.75f, h * 0.75f, p);
            c.drawLine(w * 0.75f, h * 0.25f, w * 0.25f, h * 0.75f, p);
        }
    },
    VIDEO_PLAY(48, 48) {
        @Override
        void draw(Canvas c, Paint p, int w, int h) {
            p.setStyle(Paint.Style.FILL);
            // The tip sits at 75% of the width and mid-height, and the flat side at 35%, so the
            // triangle points right.
            c.drawPath(triangle(w * 0.35f, h * 0.25f, w * 0.75f, h * 0.5f, w * 0.35f, h * 0.75f), p);
        }
    },
    WEBVIEW_PAUSE(48, 48) {
        @Override
        void draw(Canvas c, Paint p, int w, int h) {
            // Two vertical bars at 38% and 62% of the width, spaced evenly about the centre.
            c.drawLine(w * 0.38f, h * 0.25f, w * 0.38f, h * 0.75f, p);
            c.drawLine(w * 0.62f, h * 0.25f, w * 0.62f, h * 0.75f, p);
        }
    },
    NATIVE_UNMUTED(48, 48) {
        @Override
        void draw(Canvas c, Paint p, int w, int h) {
            speaker(c, p, w, h);
            // Android measures arc angles clockwise from 3 o'clock, so -60 with a 120 sweep is a
            // curve facing right; with useCenter false only the curve is stroked.
            c.drawArc(w * 0.45f, h * 0.3f, w * 0.8f, h * 0.7f, -60, 120, false, p);
        }
    },
    NATIVE_MUTED(48, 48) {
        @Override
        void draw(Canvas c, Paint p, int w, int h) {
            speaker(c, p, w, h);
            // An X in the right part of the icon, beside the speaker, marks the sound as off.
            c.drawLine(w * 0.6f, h * 0.38f, w * 0.82f, h * 0.62f, p);
            c.drawLine(w * 0.82f, h * 0.38f, w * 0.6f, h * 0.62f, p);
        }
    },
    VIDEO_FULLSCREEN(48, 48) {
        @Override
        void draw(Canvas c, Paint p, int w, int h) {
            // Stroked outline of a box half the icon's width and 40% of its height.
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(w * 0.25f, h * 0.3f, w * 0.75f, h * 0.7f, p);
        }
    },
    ACTION_BROWSE(32, 32) {
        @Override
        void draw(Canvas c, Paint p, int w, int h) {
            // Two strokes meeting at 65% of the width form a chevron pointing right.
            c.drawLine(w * 0.4f, h * 0.25f, w * 0.65f, h * 0.5f, p);
            c.drawLine(w * 0.65f, h * 0.5f, w * 0.4f, h * 0.75f, p);
        }
    },
    ACTION_DOWNLOAD(32, 32) {
        @Override
        void draw(Canvas c, Paint p, int w, int h) {
            // Vertical shaft, two strokes meeting its lower end to form a downward arrowhead, and
            // a base line at 82% of the height.
            c.drawLine(w * 0.5f, h * 0.2f, w * 0.5f, h * 0.7f, p);
            c.drawLine(w * 0.3f, h * 0.5f, w * 0.5f, h * 0.7f, p);
            c.drawLine(w * 0.7f, h * 0.5f, w * 0.5f, h * 0.7f, p);
            c.drawLine(w * 0.25f, h * 0.82f, w * 0.75f, h * 0.82f, p);
        }
    };

    private final int width;
    private final int height;
    /**
     * Null until the first getBitmap; held by the constant for the life of the process.
     */
    private Bitmap bitmap;

    Drawables(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The canvas wraps a fresh, fully transparent ARGB bitmap of width by height, and the paint is
     * new for this call, so draw may change the paint freely.
     */
    abstract void draw(Canvas canvas, Paint paint, int width, int height);

    /**
     * Synchronized on the constant so two threads can't both find the bitmap null and draw it
     * twice.
     */
    public synchronized Bitmap getBitmap() {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            // A twelfth of the width with a floor of 2 pixels: 48 gives 4, 32 gives about 2.67,
            // and the floor only applies below 24. FILL shapes ignore it.
            paint.setStrokeWidth(Math.max(2, width / 12f));
            paint.setStrokeCap(Paint.Cap.ROUND);
            draw(new Canvas(bitmap), paint, width, height);
        }
        return bitmap;
    }

    public BitmapDrawable createDrawable(Context context) {
        // Each call returns a new drawable, but all of them share the cached bitmap, so drawing
        // into its pixels would change every one.
        return new BitmapDrawable(context.getResources(), getBitmap());
    }

    private static Path triangle(float x1, float y1, float x2, float y2, float x3, float y3) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        return path;
    }

    private static void speaker(Canvas c, Paint p, int w, int h) {
        // A copy, so switching to FILL here does not change the stroke paint the caller goes on to
        // use for the arc or the X.
        Paint fill = new Paint(p);
        fill.setStyle(Paint.Style.FILL);
        // The wide side is at 45% of the width and the point at 20%, so the cone opens to the
        // right; the rectangle from 18% to 32% overlaps its point as the speaker's body.
        Path path = triangle(w * 0.45f, h * 0.2f, w * 0.45f, h * 0.8f, w * 0.2f, h * 0.5f);
        c.drawPath(path, fill);
        c.drawRect(w * 0.18f, h * 0.38f, w * 0.32f, h * 0.62f, fill);
    }
}
