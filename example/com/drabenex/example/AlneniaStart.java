/*
 * Runs one JUnit test under Robolectric that stacks three banner slots in a single activity and
 * shows an ad in each through an AdAdapterManager. slot() builds and stacks each slot, idle()
 * moves the main looper one frame at a time, find() digs the video player out of the banner's view
 * tree, and PrintingCallback prints what each ad reports. The paused choreographer and the single
 * MockWebServer are shared by all three ads. The video part polls until its ready callback fires
 * before it drives the player.
 */
package com.drabenex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alnenia.adbid.AdAdapterManager;
import com.alnenia.adbid.AdBannerBIDView;
import com.alnenia.interfaces.HtmlAdapterCallback;
import com.alnenia.obj.AdsBean;
import com.alnenia.obj.AgDataBean;
import com.alnenia.views.BannerView;
import com.alnenia.views.CustomWebview;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The start of the com.alnenia ad views, under Robolectric: an app activity with three banner
 * slots, each filled from a sample ad through an AdAdapterManager: a mixed text banner, an HTML
 * banner and a VAST video. It prints the callbacks the app gets and the tracking requests that
 * reach a local ad server (a MockWebServer on 127.0.0.1, which the sample ads' URLs point at).
 * Robolectric has no browser engine, so this plays the pages' part: it tells the HTML banner's
 * web view that its page has loaded, and sends the player the mraid:// calls VAST_Video_JS.html
 * makes while its video plays.
 */
@RunWith(RobolectricTestRunner.class)
public class AlneniaStart {
    /**
     * Runs the test outside a JUnit launcher, prints the trace of each failure and exits with 0 on
     * success and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AlneniaStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static final String MIXED_AD = "{\"adType\":2,\"adAct\":1,\"adTitle\":\"Play {Trivia} every day\","
            + "\"adSubTitle\":\"New quizzes each morning\",\"adLink\":\"https://trivia.example/open\"}";

    /**
     * The test later checks that the loaded page contains "Trivia night", so that text has to stay
     * in this markup.
     */
    private static final String HTML_AD = "{\"adType\":4,\"respAdWidth\":320,\"respAdHeight\":50,"
            + "\"xhtml\":\"<a href='https://trivia.example/open'><div style='background:#1b5f6e;color:#fff;"
            + "height:50px'>Trivia night: join now</div></a>\"}";

    /** {server} is the local ad server's address */
    private static final String VAST_XML = "<VAST version=\"3.0\"><Ad id=\"trivia-video\"><InLine>"
            + "<AdSystem>sample</AdSystem><AdTitle>Trivia video</AdTitle>"
            + "<Impression><![CDATA[{server}impression]]></Impression>"
            + "<Creatives><Creative><Linear skipoffset=\"00:00:05\"><Duration>00:00:10</Duration>"
            + "<TrackingEvents>"
            + "<Tracking event=\"start\"><![CDATA[{server}start]]></Tracking>"
            + "<Tracking event=\"firstQuartile\"><![CDATA[{server}firstQuartile]]></Tracking>"
            + "<Tracking event=\"midpoint\"><![CDATA[{server}midpoint]]></Tracking>"
            + "<Tracking event=\"thirdQuartile\"><![CDATA[{server}thirdQuartile]]></Tracking>"
            + "<Tracking event=\"complete\"><![CDATA[{server}complete]]></Tracking>"
            + "</TrackingEvents>"
            + "<VideoClicks><ClickThrough><![CDATA[https://trivia.example/open]]></ClickThrough>"
            + "<ClickTracking><![CDATA[{server}click]]></ClickTracking></VideoClicks>"
            + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">"
            + "<![CDATA[{server}video.mp4]]></MediaFile></MediaFiles>"
            + "</Linear></Creative></Creatives></InLine></Ad></VAST>";

    @Test
    public void start() throws Exception {
        // The mixed banner's title animates without end: frames run only as the clock moves,
        // which idle() does by one frame at a time.
        ShadowChoreographer.setPaused(true);
        // Answers every request, including the video.mp4 fetch, with an empty 200, so each
        // tracking hit is only recorded.
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(200);
            }
        });
        // Port 0 lets the system pick a free port, which getPort() reads back on the next line.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The trailing slash lets "{server}impression" become ".../impression".
        String serverUrl = "http://127.0.0.1:" + server.getPort() + "/";
        System.out.println("Local ad server: " + serverUrl);

        // setup() takes the activity through create, start and resume before any view is added.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(page);
        Gson gson = new Gson();

        System.out.println("Mixed text banner:");
        AdBannerBIDView mixedSlot = slot(activity, page);
        new AdAdapterManager(mixedSlot, new PrintingCallback("mixed banner"))
                .showBanner(gson.fromJson(MIXED_AD, AdsBean.class), null, 960, 150);
        idle();

        System.out.println("HTML banner:");
        AdBannerBIDView htmlSlot = slot(activity, page);
        BannerView htmlBanner = new AdAdapterManager(htmlSlot, new PrintingCallback("HTML banner"))
                .showBanner(gson.fromJson(HTML_AD, AdsBean.class), null, 960, 150);
        idle();
        CustomWebview htmlView = htmlBanner.getWebView();
        System.out.println("  page loaded into the web view: " + shadowOf(htmlView).getLastLoadDataWithBaseURL().data.contains("Trivia night"));
        // The URL passed here is only what the client receives.
        shadowOf(htmlView).getWebViewClient().onPageFinished(htmlView, "about:blank");
        idle();

        System.out.println("VAST video:");
        // Building the JSON with Gson escapes the XML's quotes, which a hand-written string
        // literal would have to do itself.
        JsonObject videoJson = new JsonObject();
        videoJson.addProperty("adType", 11);
        videoJson.addProperty("vastXml", VAST_XML.replace("{server}", serverUrl));
        AdsBean videoAd = gson.fromJson(videoJson, AdsBean.class);
        // Set from the ready callback and read by the polling loop below.
        AtomicBoolean ready = new AtomicBoolean(false);
        AdBannerBIDView videoSlot = slot(activity, page);
        BannerView videoBanner = new AdAdapterManager(videoSlot, new PrintingCallback("VAST video") {
            @Override
            public void onReady(AgDataBean agDataBean, boolean isHtml) {
                super.onReady(agDataBean, isHtml);
                ready.set(true);
            }
        }) {
            @Override
            public void onVideoReceieved(String imgPath) {
                System.out.println("  [VAST video] video received (VAST parsed)");
                super.onVideoReceieved(imgPath);
            }
        }.showBanner(videoAd, null, 960, 540);
        // At most 200 rounds, each moving the looper by 20 ms and sleeping 25 ms of real time for
        // work outside the main looper. The loop stops as soon as onReady fires, and carries on to
        // the player even if it never does.
        for (int i = 0; i < 200 && !ready.get(); i++) {
            idle();
            Thread.sleep(25);
        }
        // Runs any work posted by the ready callback.
        idle();

        CustomWebview player = find(videoBanner, CustomWebview.class);
        String videoPage = shadowOf(player).getLastLoadDataWithBaseURL().data;
        System.out.println("  video page loaded with media " + serverUrl + "video.mp4: " + videoPage.contains(serverUrl + "video.mp4"));
        WebViewClient client = shadowOf(player).getWebViewClient();
        // The order follows a real playback: init, metadata, play, progress, end. Against the
        // 10-second Duration, 3.0, 6.0 and 8.0 are the first times past the quarter points 2.5, 5
        // and 7.5, and 1.0 falls before any of them.
        String[] pageCalls = {"mraid://ominited", "mraid://totalduration?10", "mraid://size?w=640&h=360",
                "mraid://play", "mraid://time?1.0", "mraid://time?3.0", "mraid://time?6.0", "mraid://time?8.0",
                "mraid://end"};
        for (String call : pageCalls) {
            System.out.println("  page -> player: " + call);
            // Calls the client directly, as the web view would when its page navigates. Idling
            // after each call lets the player's posted work finish before the next call.
            client.shouldOverrideUrlLoading(player, call);
            idle();
        }

        System.out.println("Requests at the local ad server:");
        RecordedRequest request;
        // Each wait lasts up to 3 seconds, so the loop ends only after 3 quiet seconds. Requests
        // sent from other threads can still arrive in that time, and they are printed in arrival
        // order.
        while ((request = server.takeRequest(3, TimeUnit.SECONDS)) != null) {
            System.out.println("  " + request.getMethod() + " " + request.getPath());
        }
        server.shutdown();
    }

    private static AdBannerBIDView slot(Activity activity, ViewGroup page) {
        // No icon or logo, video not muted at start, close button shown. Each slot is appended
        // below the previous one in the vertical page.
        AdBannerBIDView slot = new AdBannerBIDView(activity, null, null, false, true);
        page.addView(slot);
        return slot;
    }

    /** Runs the main thread's work due within the next frame. */
    private static void idle() {
        // Advances the shadow clock by 20 ms and runs tasks due by then. With the choreographer
        // paused, this clock advance is the only thing that lets frame callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Depth-first search in child order that checks the view itself first. It returns the first
     * match, or null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The app's callback: prints what the ad view reports. */
    private static class PrintingCallback implements HtmlAdapterCallback {
        /**
         * Prefixed to every printed line so the three ads' output can be told apart.
         */
        private final String name;

        PrintingCallback(String name) {
            this.name = name;
        }

        private void print(String event) {
            System.out.println("  [" + name + "] " + event);
        }

        @Override
        public void onReady(AgDataBean agDataBean, boolean isHtml) {
            print("ready");
        }

        @Override
        public void onDisplay(AgDataBean agDataBean, boolean isVideo) {
            print("display");
        }

        @Override
        public void onAdFailed(AgDataBean agDataBean, String error, boolean isLoading) {
            print("failed: " + error);
        }

        @Override
        public void onCloseBtnClicked() {
            print("closed");
        }

        @Override
        public void onViewClicked(MotionEvent event, AgDataBean agDataBean, String url, float x, float y) {
            print("clicked");
        }

        @Override
        public void onVisibleChanged(int visibility) {
            // Prints true only for VISIBLE; INVISIBLE and GONE both print false.
            print("visible: " + (visibility == View.VISIBLE));
        }
    }
}
