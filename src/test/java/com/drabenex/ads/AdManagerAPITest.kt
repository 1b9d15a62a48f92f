/*
 * Robolectric test that starts the ad manager against the test backend and checks the three maps
 * it fills, keyed by space name with unit id and mediator. It also checks the request path and
 * agent header that were sent. Finally it checks that a later start against a host nobody listens
 * on gets the configuration the first fetch stored.
 */
package com.drabenex.ads

import org.robolectric.RuntimeEnvironment
import com.drabenex.ads.AdManagerAPI.AdConfiguration
import com.drabenex.ads.manager.di.AdManagerDI
import com.drabenex.stubs.backend.StubAdBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdManagerAPITest {

    @Test
    fun theBackendsConfigurationFillsTheSpaceMapsAndAFailingBackendFallsBackToTheStoredCopy() = runBlocking {
        AdsTestBackend.initAdManager(RuntimeEnvironment.getApplication())
        AdManagerAPI.start()

        assertEquals(
            mapOf(
                "banner" to AdConfiguration("/stub/banner", "dfp", emptyMap()),
                "admob_banner" to AdConfiguration("stub-admob-banner", "admob", emptyMap()),
                "test_banner" to AdConfiguration("test-banner", "test", emptyMap())
            ),
            AdManagerAPI.bannerConfiguration
        )
        assertEquals(
            mapOf(
                "interstitial" to AdConfiguration("/stub/interstitial", "dfp", emptyMap()),
                "admob_interstitial" to AdConfiguration("stub-admob-interstitial", "admob", emptyMap()),
                "test_interstitial" to AdConfiguration("test-interstitial", "test", emptyMap())
            ),
            AdManagerAPI.interstitialConfiguration
        )
        assertEquals(
            mapOf("rewarded" to AdConfiguration("stub-rewarded", "admob", emptyMap()), "test_rewarded" to AdConfiguration("test-rewarded", "test", emptyMap())),
            AdManagerAPI.rewardedConfiguration
        )
        // The user id 42 and the tag Vip show up in the path and query. The tag is lowercased,
        // joined with aps_dfp and comma-encoded as %2C.
        val path = "/games/trivia/advertising/v2/users/42/platforms/android?is_tablet=false&tags=vip%2Caps_dfp"
        assertTrue(AdsTestBackend.backend.requests().any { it.path == path && it.headers["Eter-Agent"] == "trivia/2.29.0" })

        // a cold start whose backend is down reads the copy the fetch above stored
        val down = StubAdBackend()
        val downHost = down.start()
        down.shutdown()
        AdsTestBackend.initAdManager(RuntimeEnvironment.getApplication(), downHost)
        val stored = AdManagerDI.provideAdManagerConfigurationsOnFailure().get()
        assertEquals(AdManagerAPI.getConfiguration(), stored)
        // 8 is the 3 banner, 3 interstitial and 2 rewarded spaces of the maps above.
        assertEquals(8, stored.adSpaceConfigurations.size)
    }
}
