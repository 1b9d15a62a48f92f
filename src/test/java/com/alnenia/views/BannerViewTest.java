/*
 * Robolectric tests that show an HTML ad through AdAdapterManager in a banner slot and then call
 * the banner web view's client directly, in place of real page loads and navigations. Recorder
 * turns each callback into a word in one list, so a test can compare the exact order of callbacks
 * with marker entries it adds itself.
 */
package com.alnenia.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebViewClient;

import com.alnenia.adbid.AdAdapterManager;
import com.alnenia.adbid.AdBannerBIDView;
import com.alnenia.interfaces.SpreadAdapterCallback;
import com.alnenia.mraid.MRAIDView;
import com.alnenia.obj.AdsBean;
import com.alnenia.obj.AgDataBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    @Test
    public void htmlBannerIsReadyOnLoadAndDisplayedOnceItsPageHasLoaded() {
        // Pauses the choreographer, so frame callbacks run only as the main looper's clock is
        // advanced.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdBannerBIDView slot = new AdBannerBIDView(activity, null, null, false, true);
        activity.setContentView(slot);
        List<String> events = new ArrayList<>();
        // Only adType and the xhtml markup are set on the ad.
        AdsBean ad = new Gson().fromJson("{\"adType\":4,\"xhtml\":\"<b>ad</b>\"}", AdsBean.class);

        BannerView banner = new AdAdapterManager(slot, new Recorder(events)).showBanner(ad, null, 640, 100);
        // Lets the work posted while showing the banner run for 20 ms of looper time before the
        // page counts as loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // This marker separates the callbacks fired before the page load from those fired after
        // it.
        events.add("page loaded");
        CustomWebview webView = banner.getWebView();
        // The test finishes the page through the web view's own client, as the web view would on
        // load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");

        // Showing the ad alone produces ready; visible and display follow only the finished page
        // load.
        assertEquals(Arrays.asList("ready", "page loaded", "visible", "display"), events);
    }

    @Test
    public void aTwoPartExpandOpensItsPageOverTheAdAndCloseBringsTheAdBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdBannerBIDView slot = new AdBannerBIDView(activity, null, null, false, true);
        activity.setContentView(slot);
        AdsBean ad = new Gson().fromJson("{\"adType\":4,\"xhtml\":\"<b>ad</b>\"}", AdsBean.class);
        BannerView banner = new AdAdapterManager(slot, new Recorder(new ArrayList<>())).showBanner(ad, null, 640, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        CustomWebview webView = banner.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, "about:blank");
        MRAIDView mraidView = banner.getMraidView();

        // The expand url is percent-encoded in the query and must reach the second web view
        // decoded.
        client.shouldOverrideUrlLoading(webView, "mraid://expand?url=http%3A%2F%2Flocalhost%2Fexpanded.html");
        CustomWebview expanded = mraidView.getNowWebview();
        assertEquals("http://localhost/expanded.html", shadowOf(expanded).getLastLoadedUrl());
        // loadUrl was never called on the main web view, so the expand did not navigate it.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // The close comes from a navigation of the second page, and the shared client still runs
        // it.
        client.shouldOverrideUrlLoading(expanded, "mraid://close");
        assertSame(webView, mraidView.getNowWebview());
        // After the second web view is removed, only the main web view is left inside the MRAID
        // view.
        assertEquals(1, mraidView.getChildCount());
    }

    /** Records what the ad view reports; a spread view takes it too. */
    static class Recorder implements SpreadAdapterCallback {
        /**
         * The callbacks append to this list in the order they arrive.
         */
        private final List<String> events;

        Recorder(List<String> events) {
            this.events = events;
        }

        @Override
        public void onReady(AgDataBean agDataBean, boolean isHtml) {
            events.add("ready");
        }

        @Override
        public void onDisplay(AgDataBean agDataBean, boolean isVideo) {
            events.add("display");
        }

        @Override
        public void onAdFailed(AgDataBean agDataBean, String error, boolean isLoading) {
            // A failure keeps its error text, so a test can tell one failure from another.
            events.add("failed " + error);
        }

        @Override
        public void onCloseBtnClicked() {
            events.add("closed");
        }

        @Override
        public void onViewClicked(MotionEvent event, AgDataBean agDataBean, String url, float x, float y) {
            events.add("clicked");
        }

        @Override
        public void onVisibleChanged(int visibility) {
            events.add("visible");
        }
    }
}
