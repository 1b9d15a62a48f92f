/*
 * Lays out and draws an interstitial ad inside a BaseClientView: a header bitmap scaled to the ad
 * width over a solid background, plus an icon, title, description, body text and an action button,
 * all placed by hand from the sizes in sizeMap. The constructor computes the header height.
 * initWidget creates the children with fixed ids and installs this object as the touch listener,
 * and setContent fills them from the AdsBean. onLayout, onLayoutSpread and onDraw place or paint
 * into the view or canvas the caller passes. A short tap in the lower third of the ad is forwarded
 * to the view's HtmlAdapterCallback.
 */
package com.alnenia.mixed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnenia.interfaces.HtmlAdapterCallback;
import com.alnenia.obj.AdsBean;
import com.alnenia.utils.AdViewUtils;
import com.alnenia.utils.Dips;
import com.alnenia.utils.Drawables;
import com.alnenia.views.BaseClientView;
import com.alnenia.views.CenterTextView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MixedInstl implements View.OnTouchListener {
    /**
     * Starts as 4 dp and is turned into pixels by the constructor. The tap test in onTouch squares
     * it, so at density 2 it becomes 8 and the allowed drift is 8 * 8 / 2 = 32 pixels.
     */
    private int padding = 4;
    /**
     * Both defaults are replaced in the constructor by the context's display values.
     */
    private float density = 2f;
    private float scaledDensity = 2f;
    private Context context;
    private BaseClientView mainView;
    private AdsBean adsBean;
    /**
     * Must hold instlWidth and instlHeight; each lookup unboxes the Integer, so a missing key
     * throws NullPointerException.
     */
    private HashMap<String, Integer> sizeMap;
    /**
     * Held softly, so the system may clear it under memory pressure. onDraw checks for that, but
     * the constructor reads it immediately.
     */
    private SoftReference<Bitmap> titleBitmap;
    private Matrix matrix;
    /**
     * Header height in pixels after the header bitmap is scaled to the ad width; onLayout derives
     * every header position from it.
     */
    private int titleHeight;
    private Paint backgroudPaint;
    /**
     * Background rectangle, built on the first draw and reused afterwards.
     */
    private Rect rect = null;
    private HtmlAdapterCallback htmlAdapterCallback = null;
    /**
     * Press position saved on ACTION_DOWN and compared on ACTION_UP to tell a tap from a drag.
     */
    private float downX;
    private float downY;
    /**
     * Set through setSpreadSize and read only by onLayoutSpread, so that call has to come first.
     */
    private int screenWidth;
    private int screenHeight;
    private int layoutWidth;
    private int layoutHeight;

    public MixedInstl(Context context, AdsBean adsBean, HashMap<String, Integer> sizeMap, BaseClientView mainView) {
        this.adsBean = adsBean;
        this.sizeMap = sizeMap;
        this.mainView = mainView;
        this.context = context;
        scaledDensity = Dips.getScaledDensity(context);
        density = Dips.getDensity(context);
        padding = (int) (padding * density);

        titleBitmap = new SoftReference<Bitmap>(Drawables.BACKGROUND.getBitmap());
        matrix = new Matrix();
        // The float cast avoids integer division, and the same factor is used for both axes. A 300
        // by 100 bitmap with instlWidth 600 gives scale 2 and titleHeight 200.
        float scale = (float) sizeMap.get("instlWidth") / titleBitmap.get().getWidth();
        titleHeight = (int) (titleBitmap.get().getHeight() * scale);
        matrix.setScale(scale, scale);
        backgroudPaint = new Paint();
        backgroudPaint.setColor(Color.parseColor("#ece8e5"));
    }

    /**
     * Creates the five children with the fixed ids every later method looks up, and makes this
     * object the main view's touch listener. It must run before setContent, which does not check
     * for missing views.
     */
    public void initWidget() {
        final ImageView ivIcon = new ImageView(context);
        final TextView title = new TextView(context);
        final TextView desc = new TextView(context);
        final TextView content = new TextView(context);
        final CenterTextView tvAct = new CenterTextView(context);

        // id
        title.setId(10002);
        desc.setId(10003);
        content.setId(10005);
        tvAct.setId(10004);
        ivIcon.setId(10001);

        title.setTextColor(Color.WHITE);
        desc.setTextColor(Color.WHITE);
        content.setTextColor(Color.BLACK);
        tvAct.setTextColor(Color.WHITE);
        tvAct.setBackgroundDrawable(AdViewUtils.getColorDrawable(context, "#2c91a6"));

        mainView.setOnTouchListener(this);

        mainView.addView(ivIcon);
        mainView.addView(tvAct);
        mainView.addView(title);
        mainView.addView(desc);
        mainView.addView(content);
    }

    public void setSpreadSize(int screenWidth, int screenHeight, int layoutWidth, int layoutHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
    }

    /**
     * Places one child in pixels relative to the ad. With width 600, height 900 and titleHeight
     * 200, integer division gives title (200, 33, 550, 100), description (200, 100, 550, 165),
     * body (40, 231, 560, 740), button (200, 780, 400, 840) and icon (33, 33, 165, 165). Any other
     * id is left alone.
     */
    public void onLayout(View view) {
        int width = sizeMap.get("instlWidth");
        int height = sizeMap.get("instlHeight");
        // Falls back to a third of the ad height when the scaled header came out as zero.
        if (titleHeight == 0) {
            titleHeight = height / 3;
        }
        switch(view.getId()) {
            case 10002:
                view.layout(titleHeight, titleHeight / 6, width - (titleHeight / 4), titleHeight / 2);
                break;
            case 10003:
                // titleHeight / 6 * 5 divides first, so for 200 it yields 165, not 166.
                view.layout(titleHeight, titleHeight / 2, width - (titleHeight / 4), titleHeight / 6 * 5);
                break;
            case 10005:
                view.layout(titleHeight / 5, titleHeight / 6 * 7, width - (titleHeight / 5), height - width / 5 - titleHeight / 5);
                break;
            case 10004:
                view.layout(width / 3, height - (width / 5), width / 3 * 2, height - (width / 5) + width / 10);
                break;
            case 10001:
                view.layout(titleHeight / 6, titleHeight / 6, titleHeight / 6 * 5, titleHeight / 6 * 5);
                break;
        }
    }

    /**
     * Lays out the spread form across the screen. 10007 gets a strip over the left three quarters
     * of the width and 10004 one over the right quarter, each screenWidth / 4 tall. 10008 gets a
     * full-width band around the middle.
     */
    public void onLayoutSpread(int type, View view, int orientation) {
        switch (type) {
            case 10007:
                // With orientation 1 the strip is placed only when view 10013 exists; otherwise
                // this method does not lay the view out.
                if (orientation == 1) {
                    View bottomBar = mainView.findViewById(10013);
                    if (bottomBar != null) {
                        // Example with a 1080 by 1920 screen: when layoutHeight exceeds 1650 the
                        // strip spans 1380 to 1650; otherwise it ends at layoutHeight and starts
                        // 270 above it.
                        if (layoutHeight > screenHeight - screenWidth / 4) {
                            view.layout(0, screenHeight - screenWidth / 2, screenWidth * 3 / 4, screenHeight - screenWidth / 4);
                        } else {
                            view.layout(0, layoutHeight - screenWidth / 4, screenWidth * 3 / 4, layoutHeight);
                        }
                    }
                } else {
                    // Any other orientation anchors the strip to the main view's bottom edge.
                    int bottom = mainView.getBottom();
                    view.layout(0, bottom - screenWidth / 4, screenWidth * 3 / 4, bottom);
                }
                break;
            case 10004:
                if (orientation == 1) {
                    View bottomBar = mainView.findViewById(10013);
                    if (bottomBar != null) {
                        if (layoutHeight > screenHeight - screenWidth / 4) {
                            view.layout(screenWidth * 3 / 4, screenHeight - screenWidth / 2, screenWidth, screenHeight - screenWidth / 4);
                        } else {
                            view.layout(screenWidth * 3 / 4, layoutHeight - screenWidth / 4, screenWidth, layoutHeight);
                        }
                    }
                } else {
                    // The right strip aligns to view 10009, which is dereferenced directly and so
                    // must be present.
                    int bottom = mainView.findViewById(10009).getBottom();
                    view.layout(screenWidth * 3 / 4, bottom - screenWidth / 4, screenWidth, bottom);
                }
                break;
            case 10008:
                View bottomBar = mainView.findViewById(10013);
                if (bottomBar != null) {
                    // The band is centered in the screen height left after the bar. With a 1080 by
                    // 1920 screen and a 200 pixel bar, half of 1720 is 860, giving top 860 - 450 =
                    // 410 and bottom 1720.
                    int height = bottomBar.getHeight();
                    if (height != 0) {
                        view.layout(0, (screenHeight - height) / 2 - screenWidth * 5 / 12, screenWidth, (screenHeight - height) / 2 + (screenHeight - height) / 2);
                    } else {
                        view.layout(0, screenHeight / 2 - screenWidth * 5 / 12, screenWidth, screenHeight / 2 + (screenHeight - height) / 2);
                    }
                }
                break;
        }
    }

    /**
     * Paints the background over the ad bounds, then the header bitmap scaled by the matrix from
     * the top-left corner; if the bitmap has been cleared, only the background is drawn.
     */
    public void onDraw(Canvas canvas) {
        try {
            if (backgroudPaint != null) {
                if (rect == null) {
                    // Built once from sizeMap at the first draw, so later size changes do not
                    // resize it.
                    rect = new Rect(0, 0, sizeMap.get("instlWidth"), sizeMap.get("instlHeight"));
                }
                canvas.drawRect(rect, backgroudPaint);
            }
            if (titleBitmap != null && titleBitmap.get() != null) {
                canvas.drawBitmap(titleBitmap.get(), matrix, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the label straight into the CenterTextView's text field: 1 and 2 pick their own
     * labels, and any other value gets the default.
     */
    public void mixSetActionBtnText(int downloadType) {
        try {
            CenterTextView act = (CenterTextView) mainView.findViewById(10004);
            if (act != null) {
                switch (downloadType) {
                    case 1:
                        act.text = "Watch Free";
                        break;
                    case 2:
                        act.text = "Download Free";
                        break;
                    default:
                        act.text = "Check Free";
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty ad fields leave the current text in place, and a null bitmapPath leaves the icon
     * unchanged. Text sizes are applied last.
     */
    public void setContent(String bitmapPath) {
        ImageView ivIcon = (ImageView) mainView.findViewById(10001);
        TextView tvTitle = (TextView) mainView.findViewById(10002);
        TextView tvDesc = (TextView) mainView.findViewById(10003);
        TextView tvContent = (TextView) mainView.findViewById(10005);
        if (bitmapPath != null) {
            // The path is resolved on the class path relative to this class's package unless it
            // starts with a slash.
            Drawable afterDrawable = new BitmapDrawable(context.getResources(), getClass().getResourceAsStream(bitmapPath));
            ivIcon.setImageDrawable(afterDrawable);
        }
        if (!TextUtils.isEmpty(adsBean.getAdTitle())) {
            tvTitle.setText(adsBean.getAdTitle());
        }
        if (!TextUtils.isEmpty(adsBean.getAdSubTitle())) {
            tvDesc.setText(adsBean.getAdSubTitle());
        }
        if (!TextUtils.isEmpty(adsBean.getAdText())) {
            tvContent.setText(adsBean.getAdText());
        }
        mixSetActionBtnText(adsBean.getAdAct());

        mixSetTextSize();
    }

    /**
     * Picks sizes by density band: at most 1.5, exactly 2, exactly 3, or at least 4. Other
     * densities, such as 2.625, match no branch and keep the views' current sizes. The button size
     * is in pixels, sp times scaledDensity, so 15 * 2 = 30 at density 2.
     */
    public void mixSetTextSize() {
        try {
            TextView title = (TextView) mainView.findViewById(10002);
            TextView desc = (TextView) mainView.findViewById(10003);
            TextView content = (TextView) mainView.findViewById(10005);
            CenterTextView act = (CenterTextView) mainView.findViewById(10004);
            if (density <= 1.5) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                act.textSize = (int) (14 * scaledDensity);
            } else if (density == 2) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                act.textSize = (int) (15 * scaledDensity);
            } else if (density == 3) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                act.textSize = (int) (16 * scaledDensity);
            } else if (density >= 4) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                act.textSize = (int) (17 * scaledDensity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A gesture counts as a tap only if it moved less than padding squared over two on each axis
     * and lasted under a second. It is then forwarded only when it lands inside the ad width,
     * below two thirds of the ad height and not on view 90003. For instlHeight 900, y must exceed
     * 600.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                if (Math.abs(motionEvent.getX() - downX) < padding * padding / 2 && Math.abs(motionEvent.getY() - downY) < padding * padding / 2 && motionEvent.getEventTime() - motionEvent.getDownTime() < 1000) {
                    int instlWidth = sizeMap.get("instlWidth");
                    int instlHeight = sizeMap.get("instlHeight");
                    if (view.getId() != 90003 && motionEvent.getX() < instlWidth && motionEvent.getY() > instlHeight / 3 * 2) {
                        // The callback is fetched from the main view at each tap, so a listener
                        // set there later is still used.
                        htmlAdapterCallback = mainView.getViewListener();
                        if (htmlAdapterCallback != null) {
                            htmlAdapterCallback.onViewClicked(motionEvent, null, null, motionEvent.getX(), motionEvent.getY());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                break;
        }
        // Always consumes the event, which keeps the press and release of a gesture arriving at
        // this listener.
        return true;
    }
}
