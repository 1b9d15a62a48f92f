/*
 * Converts lengths between pixels and density-independent pixels using the display density from
 * the context's resources. It also reports the screen size, with or without system bars, and the
 * status bar height. It fits a creative's dip size into a pixel slot, either returning pixel
 * dimensions or building a viewport meta tag. Both `calculateScaleForVideo` and
 * `calculateScaleForTag` rely on the private `calculateScaleSize`, which keeps the slot's aspect
 * by fitting to height or to width.
 */
package com.alnenia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * Conversions between pixels and dips, screen size helpers and WebView scale calculation.
 */
public class Dips {

    public static float pixelsToFloatDips(float pixels, Context context) {
        return pixels / getDensity(context);
    }

    public static int pixelsToIntDips(float pixels, Context context) {
        // Adds 0.5 before the int cast so positive values round to nearest, e.g. 3 px at density 2
        // gives 1.5 + 0.5 = 2.
        return (int) (pixelsToFloatDips(pixels, context) + 0.5f);
    }

    public static float dipsToFloatPixels(float dips, Context context) {
        return dips * getDensity(context);
    }

    public static int dipsToIntPixels(float dips, Context context) {
        // Truncates rather than rounds, unlike `asIntPixels`; e.g. 0.5 dips at density 1.5 gives
        // 0.75, so 0 here but 1 there.
        return (int) asFloatPixels(dips, context);
    }

    public static float getDensity(Context context) {
        /**
         * Converting pixels to dip is not possible because the relative density of the screen
         * (dpi) is not known. The dpi is not known because dip is an abstraction to get
         * around the different screen densities.
         */
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    /* Alternative way */
    public static float getScaledDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // `scaledDensity` also folds in the user's font size preference, so it can differ from
        // `density`.
        return metrics.scaledDensity;
    }

    public static DisplayMetrics getDispMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics;
    }

    public static float asFloatPixels(float dips, Context context) {
        // For `COMPLEX_UNIT_DIP`, `applyDimension` multiplies the value by `metrics.density`.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dips,
                context.getResources().getDisplayMetrics());
    }

    public static int asIntPixels(float dips, Context context) {
        return (int) (asFloatPixels(dips, context) + 0.5f);
    }

    /*Get current screen size, if useRealFull is true, use RealSize, which means full screen include navigation bar*/
    public static int[] getScreenSize(Context context, boolean useRealFull, boolean isPortrait) {
        // Any exception, like a null context, yields {0, 0} so callers always get a two-element
        // array.
        try {
            if (context == null)
                return new int[]{0, 0};

            if (useRealFull) {
                return getWidthAndHeight(context, isPortrait);
            }

            DisplayMetrics dm = getDispMetrics(context);
            int screenWidth = dm.widthPixels;
            //screenHeight need -statusBarHeight
            int screenHeight = dm.heightPixels - getStatusBarHeight(context);

            if (!isPortrait)
                return new int[]{screenWidth, screenHeight};

            // In portrait mode the shorter side comes first, e.g. 1920x1080 becomes {1080, 1920};
            // equal sides are returned unchanged.
            if (screenHeight > screenWidth)
                return new int[]{screenWidth, screenHeight};
            else
                return new int[]{screenHeight, screenWidth};

        } catch (Exception e) {
            e.printStackTrace();
            return new int[]{0, 0};
        }
    }

    private static int[] getWidthAndHeight(Context context, boolean isPortrait) {
        try {
            if (context == null)
                return new int[]{0, 0};

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            // `getRealSize` includes areas such as the navigation bar that `DisplayMetrics`
            // excludes.
            windowManager.getDefaultDisplay().getRealSize(point);
            int screenWidth = point.x;
            int screenHeight = point.y;

            if (!isPortrait)
                return new int[]{screenWidth, screenHeight};

            if (screenHeight > screenWidth)
                return new int[]{screenWidth, screenHeight};
            else
                return new int[]{screenHeight, screenWidth};

        } catch (Exception e) {
            e.printStackTrace();
            return new int[]{0, 0};
        }
    }

    public static int getDeviceStatusBarHeight(Context context) {

        int barHeight = 0;
        try {
            // Looks up the platform dimension by name; an id of 0 means it was not found and the
            // height stays 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                barHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return barHeight;
    }

    public static int getStatusBarHeight(Context context) {

        int barHeight = 0;
        try {

            if (!(context instanceof Activity))
                return 0;

            // Masks the window flags so only the full-screen bit is compared.
            int isFullScreen = ((Activity) context).getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_FULLSCREEN;

            if (isFullScreen == WindowManager.LayoutParams.FLAG_FULLSCREEN)
                return 0;

            barHeight = getDeviceStatusBarHeight(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return barHeight;
    }

    public static int[] calculateScaleForVideo(Context context, int siteSizeW, int siteSizeH, int videoW, int videoH) {

        // The video's pixel size is turned into dips so it can serve as the render size in
        // `calculateScaleSize`.
        int siteW_dips = pixelsToIntDips(videoW, context);
        int siteH_dips = pixelsToIntDips(videoH, context);

        ScaledParameter scaleSize = calculateScaleSize(context, siteSizeW, siteSizeH, siteW_dips, siteH_dips);

        return new int[]{scaleSize.designWidthPx, scaleSize.designHeightPx};
    }

    public static Values calculateScaleForTag(Context context, WebView webView, int designWidthPx, int designHeightPx, int siteW_dips, int siteH_dips) {

        ScaledParameter scaleSize = calculateScaleSize(context, designWidthPx, designHeightPx, siteW_dips, siteH_dips);

        // Truncates to a whole percent, e.g. a rate of 0.756 gives 75.
        int scalePercent = (int) (100 * (scaleSize.scaleRate));

        // Below 100% the WebView is zoomed out, so wide viewport and overview mode are turned on.
        if (scalePercent < 100) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }

        String calculatedScaleStr = "=== Using custom WebView scale: " + scalePercent + "===";
        AdViewUtils.logInfo(calculatedScaleStr);

        // The truncated percent goes back to a fraction, e.g. 75 becomes "0.75" in the meta tag.
        float scale = scalePercent / 100.0f;
        String strScale = String.valueOf(scale);

        String viewPorttal = "<meta name='viewport' content='width=device-width' />";

        if (strScale != null && !strScale.isEmpty()) {
            // The minimum scale of 0.01 lets the page shrink far below its initial scale.
            viewPorttal = "<meta name='viewport' content='width=device-width,"
                    + " initial-scale=" + strScale
                    + ", minimum-scale=0.01"
                    + "' />";
        }

        return new Values(viewPorttal);
    }

    /**
     * Same rounding as the Context overload, but divides by the density given by the caller.
     */
    public static int pixelsToIntDips(float intputLength, float dppi) {
        return (int) (intputLength / dppi + 0.5f);
    }

    /** The viewport meta tag that scales an HTML creative to its slot. */
    public static class Values {
        public final String viewport;

        Values(String viewport) {
            this.viewport = viewport;
        }
    }

    /**
     * Holds the result of `calculateScaleSize`: fitted slot size in pixels and the dip-to-dip
     * scale factor.
     */
    private static class ScaledParameter {

        int designWidthPx = 0;
        int designHeightPx = 0;
        double scaleRate = 1;

    }

    /**
     * Example at density 2 with a 640x100 px site and 320x100 dips render: the site is 320x50
     * dips; 3.2 <= 6.4, so it fits by height. The scale is 50/100 = 0.5, the width is 320*0.5*2 =
     * 320 px, and the result is 320x100 px.
     */
    private static ScaledParameter calculateScaleSize(Context context, int siteSizeW, int siteSizeH, int siteW_dips, int siteH_dips) {
        // Site size in Dips
        double dispWd = siteSizeW / getDensity(context);
        double dispHt = siteSizeH / getDensity(context);

        // Actual render size
        double renderSizeW = siteW_dips > 0 ? siteW_dips : (int) dispWd;
        double renderSizeH = siteH_dips > 0 ? siteH_dips : (int) dispHt;


        //do not change site size
        boolean scaleByW = renderSizeW / renderSizeH <= (double) siteSizeW / siteSizeH;
        int desW = siteSizeW;
        int desH = siteSizeH;
        double scale;
        if (scaleByW) {
            scale = dispHt / renderSizeH;
            desW = (int) (renderSizeW * scale * getDensity(context));
        } else {
            scale = dispWd / renderSizeW;
            desH = (int) (renderSizeH * scale * getDensity(context));
        }

        ScaledParameter p = new ScaledParameter();
        p.designWidthPx = desW;
        p.designHeightPx = desH;
        p.scaleRate = scale;

        return p;
    }

}
