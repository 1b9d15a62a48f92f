/*
 * Robolectric test that lays out an ad in a spread slot and taps it with raw touch events. It
 * checks through BannerViewTest's recorder that exactly one click is reported and no other
 * callback.
 */
package com.alnenia.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alnenia.adbid.AdSpreadBIDView;
import com.alnenia.adbid.spread.adapter.AdBIDSpreadAdapter;
import com.alnenia.obj.AdsBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpreadViewTest {

    @Test
    public void aTapInTheLowerThirdOfAMixedSpreadIsReportedAsAClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        BannerViewTest.Recorder callback = new BannerViewTest.Recorder(events);
        AdSpreadBIDView slot = new AdSpreadBIDView(activity, null, null, 1);
        activity.setContentView(slot);
        SpreadView spread = slot.getSpreadView();
        spread.setSpreadViewCallback(callback);
        AdsBean ad = new Gson().fromJson("{\"adType\":2,\"adTitle\":\"Title\"}", AdsBean.class);
        // Only adType and adTitle are set on the ad. The recorder is also passed to the adapter,
        // so callbacks from either path land in the same list.
        spread.initWidgetLayout(ad, 1, 0, 0, new AdBIDSpreadAdapter(slot, callback));

        long now = SystemClock.uptimeMillis();
        // A down and an up at x 10, y 400 pixels, 50 ms apart, make one short tap at a single
        // point.
        spread.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        spread.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 400, 0));

        // The list holds only clicked, so the tap fired no display, ready or other callback.
        assertEquals(List.of("clicked"), events);
    }
}
