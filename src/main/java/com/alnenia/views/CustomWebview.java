package com.alnenia.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alnenia.adbid.AdAdapterManager;
import com.alnenia.utils.AdViewUtils;
import com.alnenia.utils.Dips;

/**
 * The web view ads are shown in. It loads markup, images, the VAST video page and VPAID scripts,
 * runs script calls on the main thread, and records whether the user has tapped it, so that
 * navigation can be told apart from automatic redirects. Only the first tap counts, unless the ad
 * allows a second click.
 */
public class CustomWebview extends WebView {

    /** Told of each tap on the view. */
    public interface CustomClickInterface {
        void onClick(String url);
    }

    /**
     * clicked can be cleared with setClicked(false), but tapped is never cleared. Without
     * secondClick, no later tap sets clicked again.
     */
    private boolean clicked = false;
    private boolean tapped = false;
    private boolean secondClick = false;
    private CustomClickInterface customClickInterface = null;

    @SuppressLint("SetJavaScriptEnabled")
    public CustomWebview(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets the VAST and VPAID pages start video without a user gesture.
        settings.setMediaPlaybackRequiresUserGesture(false);
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /** enable (the ad's sc flag): later taps count as clicks too. The manager is not needed for it. */
    public void enable2ndClick(boolean enable, AdAdapterManager adAdapterManager) {
        secondClick = enable;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setCustomClickInterface(CustomClickInterface customClickInterface) {
        this.customClickInterface = customClickInterface;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting counts, so a drag that ends on the view also counts as a tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!tapped || secondClick) {
                clicked = true;
            }
            tapped = true;
            // The listener hears every tap, counted or not, with the page's URL at that moment.
            if (customClickInterface != null) {
                customClickInterface.onClick(getUrl());
            }
        }
        // The event still goes to WebView, so links and scripts in the page receive it.
        return super.onTouchEvent(event);
    }

    /**
     * Loads markup. Unless it is a full page, it is wrapped in one with the viewport (values, or
     * the device width) and the mraid bridge.
     */
    public void loadWebContent(String content, boolean isFullPage, Dips.Values values) {
        String html = content;
        if (!isFullPage) {
            // Without values, the page is as wide as the device. When the mraid asset cannot be
            // read, the page has no bridge.
            String viewport = values != null ? values.viewport
                    : "<meta name='viewport' content='width=device-width,initial-scale=1' />";
            String mraid = AdViewUtils.loadAssetsFile("adview/mraid.js", getContext());
            html = "<!DOCTYPE html><html><head>" + viewport
                    + (mraid == null ? "" : "<script>" + mraid + "</script>")
                    + "<style>html,body{margin:0;padding:0;}</style></head><body>" + content + "</body></html>";
        }
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /** An image from the web, linking to link; 0 by 0 fits it to the view. */
    public void loadWebImageURL(String imageUrl, String link, int width, int height) {
        loadDataWithBaseURL(null, imagePage(imageUrl, link, width, height), "text/html", "utf-8", null);
    }

    /** An image file on the device, linking to link. */
    public void loadWebImageLocal(String path, String link, int width, int height) {
        getSettings().setAllowFileAccess(true);
        loadDataWithBaseURL("file://" + path, imagePage("file://" + path, link, Dips.pixelsToIntDips(width, getContext()),
                Dips.pixelsToIntDips(height, getContext())), "text/html", "utf-8", null);
    }

    /** The VAST media page (VAST_Video_JS.html or VAST_Image_JS.html, filled in). */
    public void loadWebVideoURL(String containerHtml) {
        loadDataWithBaseURL(null, containerHtml, "text/html", "utf-8", null);
    }

    /** The VPAID wrapper page running the ad's script from url. */
    public void loadVPAIDURL(String url) {
        String page = AdViewUtils.loadAssetsFile("adview/VPAID_JS.html", getContext());
        if (page != null) {
            // Every VPAID_FILE in the asset is replaced by url. When the asset cannot be read,
            // nothing is loaded.
            loadDataWithBaseURL(null, page.replace("VPAID_FILE", url), "text/html", "utf-8", null);
        }
    }

    /** Runs "javascript:..." in the page, on the main thread. */
    public void loadUrlJs(String js) {
        // evaluateJavascript takes bare script, and WebView must be called from the main thread.
        final String script = js.startsWith("javascript:") ? js.substring("javascript:".length()) : js;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> evaluateJavascript(script, null));
        }
    }

    public void disableJs() {
        getSettings().setJavaScriptEnabled(false);
    }

    private static String imagePage(String imageUrl, String link, int width, int height) {
        // A fixed size needs both values above 0. Otherwise the image fills the view and keeps its
        // aspect ratio.
        String size = (width > 0 && height > 0) ? "width:" + width + "px;height:" + height + "px;"
                : "width:100%;height:100%;object-fit:contain;";
        String img = "<img src='" + imageUrl + "' style='display:block;margin:auto;" + size + "'/>";
        return "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width,initial-scale=1' />"
                + "<style>html,body{margin:0;padding:0;height:100%;}</style></head><body>"
                + (TextUtils.isEmpty(link) ? img : "<a href='" + link + "'>" + img + "</a>") + "</body></html>";
    }
}
