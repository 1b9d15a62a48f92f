/*
 * Static helpers and host-settable switches shared across the SDK. Network work runs either
 * through a download cache under the app's cache directory or on repScheduler, which
 * reportOtherUrls creates lazily. The click-macro helpers work together: containClickKeywords
 * tells whether a URL carries macros, getHK_Values builds their values and replace4GDTKeys writes
 * them into the URL. The current activity is held only weakly.
 */
package com.alnenia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's switches and shared helpers: logging, assets, colours, text, click macros and
 * reports.
 */
public class AdViewUtils {
    /**
     * Every logInfo message is written at info level under this tag.
     */
    private static final String TAG = "AdView";

    // Switches
    public static boolean adLogoOnLine = false;
    /**
     * These switches are public, static and not final, so host code can change them at run time; a
     * change affects only code that reads the switch after it.
     */
    public static boolean bitmapOnLine = false;
    /** media is played from its URL; VASTPlayer downloads nothing */
    public static boolean playOnLine = true;
    public static boolean videoAutoPlay = true;
    public static boolean useBannerAutofitSize = true;
    public static boolean useExpandFullScreenVideo = false;
    public static boolean useVastBehavedView = true;
    public static boolean useVastFinalPage = true;
    public static boolean useVastDebugOutput = false;
    public static boolean useOMSDK_CLOSETIMER = true;
    public static boolean useLiveDataBus = true;
    public static boolean useLiveDataBus_Observe_mode = true;
    public static boolean htmlUseBlankErrorPage = true;
    public static String htmlErrorPage = "about:blank";

    /** runs reports and downloads off the main thread */
    public static ScheduledExecutorService repScheduler = null;

    // Click macros in tracking URLs, filled by getHK_Values
    private static final String[] CLICK_KEYS = {"__DOWN_X__", "__DOWN_Y__", "__UP_X__", "__UP_Y__",
            "__WIDTH__", "__HEIGHT__"};

    /**
     * Six rows of four hex colours, in the order the comment below gives. getColorSet names the
     * columns by position, so a new row must keep four entries in that order.
     */
    private static final String[][] COLOR_SETS = {
            // title, keyword, icon, parent
            {"#ffffff", "#ffd200", "#2c91a6", "#1b5f6e"},
            {"#ffffff", "#ff7e00", "#e74c3c", "#34495e"},
            {"#333333", "#e74c3c", "#27ae60", "#ecf0f1"},
            {"#ffffff", "#f1c40f", "#8e44ad", "#2c3e50"},
            {"#ffffff", "#00e5ff", "#f39c12", "#16a085"},
            {"#222222", "#2980b9", "#d35400", "#f7f1e3"},
    };

    /**
     * Held weakly so that remembering the activity doesn't keep a finished one in memory. It
     * starts empty, so getActivity returns null until setActivity runs.
     */
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /** The last activity an ad view was created in, or null. */
    public static Activity getActivity() {
        return activityRef.get();
    }

    public static String loadAssetsFile(String path, Context context) {
        // Reads the whole asset into memory in 8 KB chunks and decodes it as UTF-8. Any failure, a
        // missing asset included, is logged and gives null.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            logInfo("loadAssetsFile(" + path + ") failed: " + e);
            return null;
        }
    }

    public static Bitmap getImageFromAssetsFile2(String path, Context context) {
        try (InputStream in = context.getAssets().open(path)) {
            // BitmapFactory returns null for data it can't decode, so a caller gets null both for
            // that and for a missing asset.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            logInfo("getImageFromAssetsFile2(" + path + ") failed: " + e);
            return null;
        }
    }

    /**
     * Downloads url to the cache once. type 1 returns the file's path, any other type an open
     * stream on it; null when the download fails.
     */
    public static Object getInputStreamOrPath(Context context, String url, int type) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            File dir = new File(context.getCacheDir(), "adview");
            dir.mkdirs();
            // The cache file is named by the hex of the URL's hashCode, so repeat calls with the
            // same URL reuse it; for example, a hash of -1 gives the name ffffffff.
            File file = new File(dir, Integer.toHexString(url.hashCode()));
            if (!file.exists()) {
                // The download goes to a .part file and is renamed only after the copy completes.
                // An interrupted download therefore never leaves a file under the final name,
                // which the exists check would take as complete.
                File part = new File(dir, file.getName() + ".part");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                part.renameTo(file);
            }
            // For any type but 1 the caller receives an open FileInputStream and must close it.
            return type == 1 ? file.getAbsolutePath() : new FileInputStream(file);
        } catch (Exception e) {
            logInfo("getInputStreamOrPath(" + url + ") failed: " + e);
            return null;
        }
    }

    /** The frame at the start of a remote video. */
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The header-map form of setDataSource is the one that reads a network URL; the map
            // here is empty.
            retriever.setDataSource(videoUrl, new HashMap<>());
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            logInfo("getNetVideoBitmap(" + videoUrl + ") failed: " + e);
            return null;
        } finally {
            // Release runs on success and failure alike, and its own exception is swallowed so it
            // can't replace the frame or the null already returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The title, keyword, icon and parent colours of mixed banner style index (0 to 5). */
    public static HashMap<String, String> getColorSet(int index) {
        // The modulo maps a non-negative index onto the six rows: for example, 7 % 6 = 1 picks the
        // second row. A negative index leaves a negative remainder and throws
        // ArrayIndexOutOfBoundsException.
        String[] set = COLOR_SETS[index % COLOR_SETS.length];
        HashMap<String, String> map = new HashMap<>();
        map.put("title", set[0]);
        map.put("keyword", set[1]);
        map.put("icon", set[2]);
        map.put("parent", set[3]);
        return map;
    }

    public static Drawable getColorDrawable(Context context, String color) {
        GradientDrawable drawable = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, such as a
        // hex value without its leading #.
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(Dips.dipsToIntPixels(4, context));
        return drawable;
    }

    /** A round background for an item of the given size in pixels. */
    public static Drawable getColorDrawable(Context context, String color, int size) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        // A radius of half the size makes a square of that size a circle; for example, size 40
        // gives radius 20.
        drawable.setCornerRadius(size / 2f);
        return drawable;
    }

    /** The icon of a mixed ad's action: 2 download, anything else browse. */
    public static Drawable getActDrawble(int actState, Context context) {
        return (actState == 2 ? Drawables.ACTION_DOWNLOAD : Drawables.ACTION_BROWSE).createDrawable(context);
    }

    /** Shorter titles get larger text. */
    public static void changeTextSize(TextView textView, int length) {
        // The limits are inclusive: up to 10 characters gives 16sp, 11 to 18 gives 14sp and
        // anything longer 12sp. A length of 12 therefore gives 14sp.
        float sp = length <= 10 ? 16 : (length <= 18 ? 14 : 12);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Drops the marks around each regex match, keeping its first group in keywordColor; the rest
     * of the text takes normalColor when one is given.
     */
    public static CharSequence changeTextColorCateg(String text, String regex, Integer normalColor, int keywordColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (text == null) {
            return builder;
        }
        // Example: the text "Buy [now] today" with the regex \[(.*?)\] gives "Buy now today" with
        // "now" in keywordColor. The brackets vanish because only group 1 is appended; a regex
        // without a group keeps the whole match, marks included.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        int last = 0;
        while (matcher.find()) {
            builder.append(text, last, matcher.start());
            int start = builder.length();
            builder.append(matcher.groupCount() > 0 ? matcher.group(1) : matcher.group());
            builder.setSpan(new ForegroundColorSpan(keywordColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        // Copies the text after the last match unchanged, or the whole text when nothing matched.
        builder.append(text, last, text.length());
        if (normalColor != null) {
            builder.setSpan(new ForegroundColorSpan(normalColor), 0, builder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE | (1 << Spanned.SPAN_PRIORITY_SHIFT));
        }
        return builder;
    }

    public static boolean containClickKeywords(String url) {
        for (String key : CLICK_KEYS) {
            // url must not be null. The loop returns at the first macro it finds.
            if (url.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The click macros' values: the touch point (down and up alike, -999 when unknown) and the
     * ad's size, in dips when inDips is set.
     */
    public static HashMap<String, String> getHK_Values(Context context, int downX, int downY, int width, int height, boolean inDips) {
        HashMap<String, String> values = new HashMap<>();
        // A negative coordinate becomes -999 before any dip conversion, so downX -1 gives "-999"
        // in both __DOWN_X__ and __UP_X__. Width and height have no such check.
        String x = downX < 0 ? "-999" : String.valueOf(inDips ? Dips.pixelsToIntDips(downX, context) : downX);
        String y = downY < 0 ? "-999" : String.valueOf(inDips ? Dips.pixelsToIntDips(downY, context) : downY);
        values.put("__DOWN_X__", x);
        values.put("__DOWN_Y__", y);
        values.put("__UP_X__", x);
        values.put("__UP_Y__", y);
        values.put("__WIDTH__", String.valueOf(inDips ? Dips.pixelsToIntDips(width, context) : width));
        values.put("__HEIGHT__", String.valueOf(inDips ? Dips.pixelsToIntDips(height, context) : height));
        return values;
    }

    public static String replace4GDTKeys(String url, HashMap<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.replace swaps every occurrence of the key. The keys from getHK_Values never
            // contain one another and their values are only digits and minus signs, so HashMap's
            // iteration order can't change the result. For example, "x=__DOWN_X__" with "-999"
            // becomes "x=-999".
            url = url.replace(entry.getKey(), entry.getValue());
        }
        return url;
    }

    /** GETs each URL on repScheduler. */
    public static void reportOtherUrls(String[] urls) {
        // The pool of six threads is created on first use, and again after an earlier pool has
        // fully terminated.
        if ((repScheduler == null) || repScheduler.isTerminated()) {
            repScheduler = Executors.newScheduledThreadPool(6);
        }
        for (String url : urls) {
            // Null and empty entries are skipped, but the array itself must not be null. Each URL
            // is sent with empty content, so as a plain GET with no body.
            if (url != null && !url.isEmpty()) {
                repScheduler.execute(new ClientReportRunnable("", url, "GET"));
            }
        }
    }
}
