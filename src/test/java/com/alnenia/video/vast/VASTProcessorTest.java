/*
 * Robolectric tests that feed VAST XML to VASTProcessor and check the model it builds. One test
 * covers an inline ad's impressions, error links, verification, duration, skip offset, picked
 * media, trackings and clicks. Another covers a mixed ad, whose JSON bean MixedVast turns into
 * VAST before parsing. A third sends a cut-off document through VASTPlayer, and its parse error
 * must reach the adapter manager's onAdFailed. Each test gets a new processor from processor(), so
 * no parsed state carries over between tests.
 */
package com.alnenia.video.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnenia.adbid.AdAdapterManager;
import com.alnenia.adbid.KyAdBaseView;
import com.alnenia.mixed.MixedVast;
import com.alnenia.obj.AdsBean;
import com.alnenia.video.vast.model.TRACKING_EVENTS_TYPE;
import com.alnenia.video.vast.model.VASTCreative;
import com.alnenia.video.vast.model.VASTModel;
import com.alnenia.video.vast.processor.VASTProcessor;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VASTProcessorTest {

    /**
     * Each call returns a new processor over a DefaultMediaPicker for the test application;
     * getModel and getWrapperModel then read what its last process call parsed.
     */
    private VASTProcessor processor() {
        return new VASTProcessor(new DefaultMediaPicker(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void inlineVastIsParsed() {
        // The document packs in the cases checked below. It has a CDATA impression, a percentage
        // skip offset and a duration with milliseconds. It has one event tracking and one progress
        // tracking with an offset. It has two media files, and only the mp4 one has a height and
        // padded text.
        String xml = "<?xml version=\"1.0\"?><VAST version=\"4.1\"><Ad><InLine>"
                + "<Impression><![CDATA[http://127.0.0.1/imp]]></Impression><Error>http://127.0.0.1/err</Error>"
                + "<AdVerifications><Verification vendor=\"v.example\"><JavaScriptResource>http://127.0.0.1/v.js"
                + "</JavaScriptResource><VerificationParameters>p=1</VerificationParameters></Verification></AdVerifications>"
                + "<Creatives><Creative><Linear skipoffset=\"25%\"><Duration>00:00:20.500</Duration>"
                + "<TrackingEvents><Tracking event=\"midpoint\">http://127.0.0.1/mid</Tracking>"
                + "<Tracking event=\"progress\" offset=\"00:00:05\">http://127.0.0.1/p</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>https://ad.example/</ClickThrough><ClickTracking>http://127.0.0.1/c</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile type=\"video/x-flv\" width=\"320\">http://127.0.0.1/a.flv</MediaFile>"
                + "<MediaFile type=\"video/mp4\" width=\"640\" height=\"360\"> http://127.0.0.1/a.mp4 </MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
        VASTProcessor processor = processor();

        assertEquals(VASTPlayer.ERROR_NONE, processor.process(xml));
        VASTModel ad = processor.getModel().get(0);
        VASTCreative linear = ad.getCreativeList().get(0);
        assertEquals(Collections.singletonList("http://127.0.0.1/imp"), ad.getImpressions());
        assertEquals(Collections.singletonList("http://127.0.0.1/err"), ad.getErrorUrl());
        assertEquals("v.example", ad.getExtOMSDKBean().getOmsdkVendor());
        assertEquals("http://127.0.0.1/v.js", ad.getExtOMSDKBean().getOmsdkUrl());
        // 00:00:20.500 is expected as 20, so the milliseconds are dropped.
        assertEquals(20, linear.getDuration());
        // 25% of the 20-second duration gives 5.
        assertEquals(5, linear.getSkipoffset());
        // The mp4 file is the one picked over the flv one, and the spaces around its URL are
        // trimmed.
        assertEquals("http://127.0.0.1/a.mp4", linear.getPickedVideoUrl());
        assertEquals("video/mp4", linear.getPickedVideoType());
        assertEquals(360, linear.getPickedVideoHeight());
        assertFalse(linear.isFailed());
        assertNull(linear.getVPAIDurl());
        // Only midpoint is a key; the progress tracking with an offset does not appear in this
        // map.
        assertEquals(Collections.singleton(TRACKING_EVENTS_TYPE.midpoint), linear.getTrackings().keySet());
        assertEquals("https://ad.example/", linear.getVideoClicks().getClickThrough());
        assertEquals(Collections.singletonList("http://127.0.0.1/c"), linear.getVideoClicks().getClickTracking());
        // An inline ad leaves the wrapper list empty.
        assertTrue(processor.getWrapperModel().isEmpty());
    }

    @Test
    public void aFractionalSkipOffsetIsAShareOfTheDuration() {
        String xml = "<VAST version=\"4.1\"><Ad><InLine><Creatives><Creative><Linear skipoffset=\"12.5%\">"
                + "<Duration>00:00:20</Duration><MediaFiles><MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">"
                + "http://127.0.0.1/a.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        VASTProcessor processor = processor();

        assertEquals(VASTPlayer.ERROR_NONE, processor.process(xml));
        // 12.5% of 20 s is 2.5, and the expected 2 shows the share is truncated, not rounded.
        assertEquals(2, processor.getModel().get(0).getCreativeList().get(0).getSkipoffset());
    }

    @Test
    public void mixedVastOfAMixedAdIsParsed() {
        // The bean fields checked below map to VAST parts. spTrackers, mpTrackers and cpTrackers
        // become the start, midpoint and complete trackings. extShowReport becomes the impressions
        // and extClickReport the click tracking. adLink becomes the click-through, and endTitle
        // and endButtonText become the end page.
        AdsBean bean = new Gson().fromJson("{\"adType\":11,\"xmlType\":2,\"adLink\":\"https://ad.example/land\","
                + "\"spTrackers\":[\"http://127.0.0.1/s1\",\"http://127.0.0.1/s2\"],\"mpTrackers\":[\"http://127.0.0.1/m\"],"
                + "\"cpTrackers\":[\"http://127.0.0.1/c?a=1&b=2\"],\"extShowReport\":{\"x\":[\"http://127.0.0.1/show\"]},"
                + "\"extClickReport\":{\"x\":[\"http://127.0.0.1/click\"]},\"videoBean\":{\"videoUrl\":\"http://127.0.0.1/v.mp4\","
                + "\"duration\":3725,\"width\":640,\"height\":360,\"endTitle\":\"Title\",\"endButtonText\":\"Go\"}}", AdsBean.class);
        VASTProcessor processor = processor();

        // generalMixedVast writes the bean out as a VAST string, which the processor then parses
        // like any other document.
        assertEquals(VASTPlayer.ERROR_NONE, processor.process(MixedVast.generalMixedVast(bean)));
        VASTModel ad = processor.getModel().get(0);
        VASTCreative linear = ad.getCreativeList().get(0);
        // The bean's duration, 3725, comes back unchanged.
        assertEquals(3725, linear.getDuration());
        assertEquals("http://127.0.0.1/v.mp4", linear.getPickedVideoUrl());
        assertEquals(640, linear.getPickedVideoWidth());
        assertEquals(Arrays.asList("http://127.0.0.1/s1", "http://127.0.0.1/s2"), linear.getTrackings().get(TRACKING_EVENTS_TYPE.start));
        assertEquals(Collections.singletonList("http://127.0.0.1/m"), linear.getTrackings().get(TRACKING_EVENTS_TYPE.midpoint));
        // The ampersand in the complete tracker must come through the XML text intact.
        assertEquals(Collections.singletonList("http://127.0.0.1/c?a=1&b=2"), linear.getTrackings().get(TRACKING_EVENTS_TYPE.complete));
        assertEquals(Collections.singletonList("http://127.0.0.1/show"), ad.getImpressions());
        assertEquals("https://ad.example/land", linear.getVideoClicks().getClickThrough());
        assertEquals(Collections.singletonList("http://127.0.0.1/click"), linear.getVideoClicks().getClickTracking());
        assertEquals("Title", ad.getExtensionBean().getEndPageTitle());
        assertEquals("Go", ad.getExtensionBean().getEndPageText());
        // The bean has no end-page image, so none is set.
        assertNull(ad.getExtensionBean().getEndPageImage());
    }

    @Test
    public void malformedVastReachesTheManagerAsParseError() {
        List<String> failures = new ArrayList<>();
        KyAdBaseView baseView = new KyAdBaseView(RuntimeEnvironment.getApplication(), null, null, false);
        // The anonymous manager records each error string passed to onAdFailed, ignoring the
        // loading flag.
        AdAdapterManager manager = new AdAdapterManager(baseView, null) {
            @Override
            public void onAdFailed(String error, boolean isLoading) {
                failures.add(error);
            }
        };

        // The document stops after the opening InLine tag, so it cannot be parsed.
        new VASTPlayer(RuntimeEnvironment.getApplication(), manager).loadVideoWithData("<VAST version=\"3.0\"><Ad><InLine>");
        // The failure may be delivered through the main looper, so each round idles the looper and
        // then sleeps 10 ms. The loop stops at the first failure or after 200 rounds.
        for (int i = 0; i < 200 && failures.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }

        // Exactly one failure is expected, formatted as error: followed by the parse error code.
        assertEquals(Collections.singletonList("error: " + VASTPlayer.ERROR_XML_PARSE), failures);
    }
}
