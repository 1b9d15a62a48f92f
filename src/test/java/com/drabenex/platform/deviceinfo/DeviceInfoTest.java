/*
 * Checks DeviceInfo against the device Robolectric emulates: one assertion covers locale,
 * language, region, OS version and platform together, and the connection type is checked before
 * and after the connectivity service loses its active network.
 */
package com.drabenex.platform.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void describesTheDevice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo info = new DeviceInfo(activity);
        // The five values are joined with single spaces, so one string comparison checks all of
        // them and their order.
        assertEquals("en_US en US 15 Android", String.join(" ", info.getLocale(), info.getLanguage(),
                info.getRegionModifier(), info.getOSVersion(), info.getPlatform()));
        assertEquals("Cellular", info.getConnectionType());
        // The DeviceInfo was built before this change and still reports "None" afterwards, so
        // getConnectionType reads the active network on each call.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("None", info.getConnectionType());
    }
}
