package com.alnenia.mraid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.alnenia.mraid.interfaces.MRAIDJSInterface;
import com.alnenia.mraid.interfaces.MRAIDViewListener;
import com.alnenia.mraid.utils.MRAIDJsExecutor;
import com.alnenia.mraid.utils.MRAIDNativeFeatureManager;
import com.alnenia.oms.OmsdkHtmlHelper;
import com.alnenia.utils.AdViewUtils;
import com.alnenia.utils.Dips;
import com.alnenia.views.CustomWebview;

import java.util.HashMap;
import java.util.Map;

/**
 * An MRAID container: a web view whose page gets the mraid environment once loaded, and whose
 * mraid:// calls (close, open, expand, resize, ...) are carried out here. Loading, closing,
 * resizing, clicks, visibility, requests and load errors go to the listener.
 */
public class MRAIDView extends RelativeLayout implements MRAIDJSInterface {
    /**
     * The page gets these states through setState. Loading lasts until the first page load
     * finishes, and close only restores a saved layout from the expanded or resized state.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_DEFAULT = 1;
    private static final int STATE_EXPANDED = 2;
    private static final int STATE_RESIZED = 3;
    private static final int STATE_HIDDEN = 4;

    private final MRAIDViewListener listener;
    private final boolean isInterstitial;
    private final CustomWebview mraidWebView;
    /**
     * Second web view made by expand when it is given a url. It is null otherwise, and null again
     * once close has removed and destroyed it.
     */
    private CustomWebview expandedWebView = null;
    private final MRAIDJsExecutor jsExecutor;
    private final MRAIDNativeFeatureManager nativeFeatureManager;
    private OmsdkHtmlHelper omsdkHelper = null;
    private int state = STATE_LOADING;
    /**
     * Layout the main web view had in the default state, saved just before the first expand or
     * resize. While it is null, close hides the ad instead of restoring a size.
     */
    private ViewGroup.LayoutParams defaultLayoutParams = null;
    /**
     * Holds the last properties from setResizeProperties as strings, which resize parses.
     */
    private final Map<String, String> resizeProperties = new HashMap<>();

    public MRAIDView(Context context, MRAIDViewListener listener, boolean isInterstitial) {
        this(context, listener, isInterstitial, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** The web view is width x height pixels. */
    public MRAIDView(Context context, MRAIDViewListener listener, boolean isInterstitial, int width, int height) {
        super(context);
        this.listener = listener;
        this.isInterstitial = isInterstitial;
        mraidWebView = new CustomWebview(context);
        mraidWebView.setWebViewClient(new MraidWebClient());
        // The default web view is centered in this container, so a size smaller than the container
        // leaves equal margins on each side.
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(CENTER_IN_PARENT);
        addView(mraidWebView, params);
        jsExecutor = new MRAIDJsExecutor(context, this);
        nativeFeatureManager = new MRAIDNativeFeatureManager(context);
    }

    public CustomWebview getMraidWebView() {
        return mraidWebView;
    }

    /** The web view showing the ad now: a two-part expand's page while it is open. */
    public CustomWebview getNowWebview() {
        return expandedWebView != null ? expandedWebView : mraidWebView;
    }

    public void setOmsdkHelper(OmsdkHtmlHelper omsdkHelper) {
        this.omsdkHelper = omsdkHelper;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Before the first load finishes, the page has no mraid environment yet. Once the load
        // finishes, ready sends the viewable event and the visibility itself.
        if (state != STATE_LOADING) {
            jsExecutor.fireViewableChangeEvent(visibility == VISIBLE);
            listener.mraidVisibleChanged(this, visibility);
        }
    }

    /** The page has loaded: hands it the mraid environment and tells the listener. */
    @Override
    public void ready() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        jsExecutor.prepareEnv(isInterstitial);
        jsExecutor.setMraidSupportedServices(isInterstitial, nativeFeatureManager);
        jsExecutor.setMraidScreenSize(metrics.widthPixels, metrics.heightPixels);
        View root = getRootView();
        // Max size is the root view's size once it is laid out. Before layout its width or height
        // is 0, and the screen size in pixels is used instead: a root 0 pixels wide on a
        // 1080-pixel screen gives 1080.
        jsExecutor.setMraidMaxSize(root.getWidth() > 0 ? root.getWidth() : metrics.widthPixels,
                root.getHeight() > 0 ? root.getHeight() : metrics.heightPixels);
        Rect position = positionOnScreen();
        // At load, the default and current positions are the same screen rectangle of this
        // container.
        jsExecutor.setMraidDefaultPosition(position, isInterstitial);
        jsExecutor.setMraidCurrentPosition(position, isInterstitial);
        // The page hears the state change first, then viewability, then the ready event.
        setState(STATE_DEFAULT);
        jsExecutor.fireViewableChangeEvent(isShown());
        jsExecutor.fireReadyEvent();

        listener.mraidViewLoaded(this);
        // The helper's page-loaded step and the listener's injected notice run only when a helper
        // was set before the load finished.
        if (omsdkHelper != null) {
            omsdkHelper.onPageLoaded();
            listener.mraidViewOMJSInjected(this);
        }
        listener.mraidVisibleChanged(this, isShown() ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setOrientationProperties(Map<String, String> properties) {
        String force = properties.get("forceOrientation");
        // Only an interstitial shown inside an activity may change orientation. A forceOrientation
        // other than portrait or landscape leaves the orientation as it is.
        if (!isInterstitial || !(getContext() instanceof Activity) || force == null) {
            return;
        }
        if (force.equals("portrait")) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (force.equals("landscape")) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void setResizeProperties(Map<String, String> properties) {
        // The whole map is replaced, so a key left out of the newest call is no longer set.
        resizeProperties.clear();
        resizeProperties.putAll(properties);
    }

    /** Resizes to the resize properties (dips), when the listener allows it. */
    @Override
    public void resize() {
        try {
            // A missing or non-numeric width or height makes parseInt throw; the catch below turns
            // that into a log line and no resize happens. Missing offsets count as 0.
            int width = Integer.parseInt(resizeProperties.get("width"));
            int height = Integer.parseInt(resizeProperties.get("height"));
            int offsetX = Integer.parseInt(resizeProperties.getOrDefault("offsetX", "0"));
            int offsetY = Integer.parseInt(resizeProperties.getOrDefault("offsetY", "0"));
            // The listener gets the sizes in dips and can refuse them, which leaves both layout
            // and state untouched.
            if (!listener.mraidViewResized(this, width, height, offsetX, offsetY)) {
                return;
            }
            // The default layout is saved only from the default state, so a second resize keeps
            // the original layout for close.
            keepDefaultLayout();
            // The new parameters carry no centering rule, so the web view sits at the container's
            // top-left corner, moved by the offset margins. Width 300, height 250 and no offsets
            // give a 300x250 dip box at that corner.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    Dips.dipsToIntPixels(width, getContext()), Dips.dipsToIntPixels(height, getContext()));
            params.leftMargin = Dips.dipsToIntPixels(offsetX, getContext());
            params.topMargin = Dips.dipsToIntPixels(offsetY, getContext());
            mraidWebView.setLayoutParams(params);
            setState(STATE_RESIZED);
        } catch (Exception e) {
            AdViewUtils.logInfo("mraid resize without valid properties: " + resizeProperties);
        }
    }

    /** An expanded or resized ad returns to its default size; otherwise the ad is closed. */
    @Override
    public void close() {
        // An expand or resize is undone only if a default layout was saved. An expand that began
        // in the loading state saved none, so closing it hides the ad.
        if ((state == STATE_EXPANDED || state == STATE_RESIZED) && defaultLayoutParams != null) {
            // The second page is removed and destroyed, so getNowWebview falls back to the main
            // web view.
            if (expandedWebView != null) {
                removeView(expandedWebView);
                expandedWebView.destroy();
                expandedWebView = null;
            }
            // Resizing and then expanding keeps the layout saved before the resize, so this close
            // returns straight to the default size, not to the resized one.
            mraidWebView.setLayoutParams(defaultLayoutParams);
            setState(STATE_DEFAULT);
            return;
        }
        // This is reached from the default, loading or hidden state, or when no layout was saved,
        // and the listener is told the ad closed.
        setState(STATE_HIDDEN);
        listener.mraidViewClosed(this);
    }

    /** This view always shows its own close button, so the ad's choice is only logged. */
    @Override
    public void useCustomClose(String isCustomClose) {
        AdViewUtils.logInfo("mraid useCustomClose(" + isCustomClose + ")");
    }

    @Override
    public void open(String url) {
        // The url goes to the listener with false, whereas a tapped navigation passes true.
        listener.onUrlOverrideAction(url, false);
    }

    /** Fills the container; a url given opens in a second web view over the ad until close. */
    @Override
    public void expand(String url) {
        // This has to run before the layout below is replaced, or the default layout would be
        // lost.
        keepDefaultLayout();
        mraidWebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // An empty or missing url only enlarges the ad. A second page already open is not replaced
        // by a later expand.
        if (url != null && !url.isEmpty() && expandedWebView == null) {
            expandedWebView = new CustomWebview(getContext());
            expandedWebView.setWebViewClient(new MraidWebClient());
            // It is added after the main web view, so it is drawn on top and covers the ad.
            addView(expandedWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            expandedWebView.loadUrl(url);
        }
        setState(STATE_EXPANDED);
    }

    private void keepDefaultLayout() {
        if (state == STATE_DEFAULT) {
            defaultLayoutParams = mraidWebView.getLayoutParams();
        }
    }

    private void setState(int state) {
        this.state = state;
        jsExecutor.fireStateChangeEvent(state);
    }

    /**
     * Screen coordinates, in pixels, of this container rather than of the web view inside it.
     */
    private Rect positionOnScreen() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
    }

    /** Runs one mraid://command?name=value call from the page. */
    private void runCommand(Uri call) {
        String command = call.getHost();
        Map<String, String> params = new HashMap<>();
        // Each query name maps to its first value. setOrientationProperties and
        // setResizeProperties receive the whole map.
        for (String name : call.getQueryParameterNames()) {
            params.put(name, call.getQueryParameter(name));
        }
        AdViewUtils.logInfo("[mraid] " + command + " " + params);
        // Commands not listed here are only logged.
        if ("close".equals(command)) {
            close();
        } else if ("open".equals(command)) {
            open(params.get("url"));
        } else if ("expand".equals(command)) {
            expand(params.get("url"));
        } else if ("resize".equals(command)) {
            resize();
        } else if ("useCustomClose".equals(command)) {
            useCustomClose(params.get("useCustomClose"));
        } else if ("setOrientationProperties".equals(command)) {
            setOrientationProperties(params);
        } else if ("setResizeProperties".equals(command)) {
            setResizeProperties(params);
        }
    }

    /**
     * One client serves both web views, and the state, the listener and the click flag it uses all
     * belong to this outer view.
     */
    private class MraidWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The first finished load starts the ad. Later loads of the main web view do nothing
            // here.
            if (state == STATE_LOADING) {
                ready();
            } else if (view == expandedWebView) {
                jsExecutor.prepareEnv(isInterstitial);
                setState(STATE_EXPANDED);
                jsExecutor.fireReadyEvent();
            }
        }

        /** mraid:// calls are run; other addresses open as clicks when the user tapped the ad. */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("mraid://")) {
                runCommand(Uri.parse(url));
                return true;
            }
            // The click flag is read on the main web view even when the second page navigates.
            // Clearing it means one tap opens at most one address, and the listener's return value
            // decides whether the web view still loads it.
            if (mraidWebView.isClicked()) {
                mraidWebView.setClicked(false);
                return listener.onUrlOverrideAction(url, true);
            }
            // Without a tap, the web view loads the address itself.
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A null from the listener lets the web view fetch the request as usual.
            return listener.onMraidShouldIntercept(url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of subresources such as images or scripts are ignored; only a failure of
            // the page itself counts as a load error.
            if (request.isForMainFrame()) {
                listener.onMraidLoadDataError(error.getErrorCode());
            }
        }
    }
}
