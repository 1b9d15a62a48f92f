/*
 * Drives the survey library through its public calls under Robolectric, with the Play services
 * availability check and the advertising id answered by the two shadow classes. Each test points
 * the library at a local HTTP server through the Pollfish.HOST_PROPERTY system property, calls
 * initWith with params(), and waits in awaitHeard until the Listeners instance has appended to
 * heard. The first test follows a survey from the register request through the cached page, the
 * overlay activity and the page's bridge calls to the close. The second has the server answer 204
 * and expects only the not-available callback.
 */
package com.pollfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.drabenex.stubs.backend.StubAdBackend;
import com.pollfish.builder.Params;
import com.pollfish.callback.*;
import com.pollfish.internal.PollfishOverlayActivity;
import com.pollfish.internal.presentation.web.PollfishJavascriptBridgeInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PollfishTest.ShadowPlayServices.class, PollfishTest.ShadowAdvertisingIdClient.class})
public class PollfishTest {
    // Event log filled by Listeners in callback order; the tests compare it to whole expected
    // lists, so an extra or reordered callback fails them. JUnit makes a new instance per test, so
    // each test starts with an empty list.
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void offeredSurveyIsReceivedShownCompletedAndClosed() throws Exception {
        StubAdBackend backend = new StubAdBackend();
        // Set before initWith, since it tells the library which host to call.
        System.setProperty(Pollfish.HOST_PROPERTY, backend.start());
        try {
            Pollfish.initWith(activity, params());
            // The backend is shut down once the first callback has arrived, so everything after
            // this, including show and the overlay page, runs from what initWith already fetched
            // and stored.
            awaitHeard(1);
        } finally {
            backend.shutdown();
        }

        StubAdBackend.Request register = backend.requests().get(0);
        assertEquals("POST /v2/device/register", register.method + " " + register.path);
        // "ad-id-1" is what ShadowAdvertisingIdClient returns, so this checks that the advertising
        // id reaches the register body.
        assertTrue(register.body.contains("\"ad-id-1\""));
        // The page is expected in the activity's cache directory under pollfish/index.html,
        // matching the backend's HTML byte for byte.
        assertEquals("<html><body>Stand-in survey</body></html>",
                new String(Files.readAllBytes(new File(activity.getCacheDir(), "pollfish/index.html").toPath())));
        assertTrue(Pollfish.isPollfishPresent());

        Pollfish.show(activity);
        // Under Robolectric, startActivity only records the intent; the overlay is then built from
        // that same intent so it sees whatever show put into it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PollfishOverlayActivity.class.getName(), started.getComponent().getClassName());
        PollfishOverlayActivity overlay = Robolectric.buildActivity(PollfishOverlayActivity.class, started).setup().get();
        // what the survey page calls when the user completes the survey and closes the panel
        PollfishJavascriptBridgeInterface page = (PollfishJavascriptBridgeInterface) shadowOf(
                findWebView(overlay.getWindow().getDecorView())).getJavascriptInterface(PollfishJavascriptBridgeInterface.NAME);
        page.surveyCompleted();
        page.closePanel();

        // The order must hold: received during initWith, then opened, completed and closed after
        // show and the two bridge calls, with the completed event carrying the same CPA 120 and
        // reward 50 as the received one.
        assertEquals(Arrays.asList("received 120 Pollfish/Basic Coins 50", "opened", "completed 120 Coins 50", "closed"), heard);
        assertTrue(overlay.isFinishing());
        assertFalse(Pollfish.isPollfishPresent());
    }

    @Test
    public void noSurveyOfferedIsNotAvailable() throws Exception {
        MockWebServer server = new MockWebServer();
        // MockWebServer answers the first request with HTTP 204 and no body, which the test
        // expects to end in the not-available callback with no survey present.
        server.enqueue(new MockResponse().setResponseCode(204));
        // Port 0 lets the system pick a free port; getPort then gives the bound one, used to build
        // the host URL with its trailing slash.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(Pollfish.HOST_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
        try {
            Pollfish.initWith(activity, params());
            awaitHeard(1);
        } finally {
            server.shutdown();
        }

        assertEquals(Arrays.asList("not available"), heard);
        assertFalse(Pollfish.isPollfishPresent());
    }

    // Polls every 10 ms for up to 10 s, idling the main looper after each sleep so that callbacks
    // posted to the main thread run. It returns quietly on timeout, leaving the assertions that
    // follow to report the missing events.
    private void awaitHeard(int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; heard.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Depth-first search of the view tree that returns the first WebView it meets, or null if
    // there is none.
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // A single Listeners instance is registered for all seven listener kinds, so every callback
    // lands in the same heard list.
    private Params params() {
        Listeners listeners = new Listeners();
        return new Params.Builder("api-key-1").rewardMode(true).releaseMode(false)
                .pollfishSurveyReceivedListener(listeners).pollfishSurveyCompletedListener(listeners)
                .pollfishOpenedListener(listeners).pollfishClosedListener(listeners)
                .pollfishSurveyNotAvailableListener(listeners).pollfishUserNotEligibleListener(listeners)
                .pollfishUserRejectedSurveyListener(listeners).build();
    }

    // Each callback appends one short string; received and completed include SurveyInfo fields, so
    // the expected lists check the values as well as the order.
    private class Listeners implements PollfishSurveyReceivedListener, PollfishSurveyCompletedListener,
            PollfishOpenedListener, PollfishClosedListener, PollfishSurveyNotAvailableListener,
            PollfishUserNotEligibleListener, PollfishUserRejectedSurveyListener {
        @Override public void onPollfishSurveyReceived(SurveyInfo info) {
            heard.add("received " + info.getSurveyCPA() + " " + info.getSurveyClass() + " " + info.getRewardName() + " " + info.getRewardValue());
        }
        @Override public void onPollfishSurveyCompleted(SurveyInfo info) {
            heard.add("completed " + info.getSurveyCPA() + " " + info.getRewardName() + " " + info.getRewardValue());
        }
        @Override public void onPollfishOpened() { heard.add("opened"); }
        @Override public void onPollfishClosed() { heard.add("closed"); }
        @Override public void onPollfishSurveyNotAvailable() { heard.add("not available"); }
        @Override public void onUserNotEligible() { heard.add("not eligible"); }
        @Override public void onUserRejectedSurvey() { heard.add("rejected"); }
    }

    /** The device's Google Play services: present, with an advertising id. */
    @Implements(GoogleApiAvailabilityLight.class)
    public static class ShadowPlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(AdvertisingIdClient.class)
    public static class ShadowAdvertisingIdClient {
        /**
         * Info takes the id and the limit-ad-tracking flag; false leaves tracking allowed.
         */
        @Implementation
        protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("ad-id-1", false);
        }
    }
}
