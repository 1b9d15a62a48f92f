/*
 * Robolectric test of DfpCustomEventBanner as a Google Mobile Ads mediation banner. It loads with
 * an ad unit path in the configuration bundle and hands itself to the load callback. It then
 * reports impression and click events through the callback that onSuccess returns. Every call is
 * recorded as a name in one list, so a single check covers both which events happen and their
 * order.
 */
package com.drabenex.admob.dfp

import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.core.app.ComponentActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DfpCustomEventBannerTest {

    @Test
    fun theCustomEventBannerRelaysItsAdManagerBannerLoadedAndClicked() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val events = mutableListOf<String>()
        var loaded: MediationBannerAd? = null
        // onSuccess returns the event callback the banner reports into afterwards, so later events
        // land in the inner object.
        val callback = object : MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> {
            override fun onSuccess(mediationAd: MediationBannerAd): MediationBannerAdCallback {
                loaded = mediationAd
                events += "loaded"
                return object : MediationBannerAdCallback {
                    override fun onAdOpened() { events += "opened" }
                    override fun onAdClosed() { events += "closed" }
                    override fun reportAdImpression() { events += "impression" }
                    override fun reportAdClicked() { events += "clicked" }
                }
            }
            override fun onFailure(adError: AdError) { events += "failed ${adError.message}" }
        }
        val banner = DfpCustomEventBanner()
        // The ad unit path is passed under the key parameter.
        val parameters = Bundle().apply { putString("parameter", "/6499/example/banner") }

        banner.loadBannerAd(MediationBannerAdConfiguration(activity, parameters), callback)
        shadowOf(Looper.getMainLooper()).idle()
        // The ad handed to onSuccess is the custom event object itself.
        assertSame(banner, loaded)
        // The view is attached to the shown activity and the looper idled before the click; the
        // expected list has the impression before the click.
        activity.setContentView(FrameLayout(activity).apply { addView(banner.view) })
        shadowOf(Looper.getMainLooper()).idle()
        (banner.view as FrameLayout).getChildAt(0).performClick()

        // A click reports clicked and then opened; no closed is expected.
        assertEquals(listOf("loaded", "impression", "clicked", "opened"), events)
    }
}
