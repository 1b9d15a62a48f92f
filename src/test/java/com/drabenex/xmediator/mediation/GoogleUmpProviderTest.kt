/*
 * Creates the consent-management provider by class name and uses it as a CMPProvider. It checks
 * that a consent info update finishes with Success(Unit) and that no privacy form is reported
 * available afterwards.
 */
package com.drabenex.xmediator.mediation

import com.drabenex.xmediator.core.domain.cmp.CMPParams
import com.drabenex.xmediator.core.domain.cmp.CMPProvider
import com.drabenex.xmediator.core.domain.core.Either
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GoogleUmpProviderTest {
    @Test
    fun theProviderLoadedByNameUpdatesConsentInfoWithUmp() {
        val application = RuntimeEnvironment.getApplication()
        @Suppress("DEPRECATION")
        val provider = Class.forName("com.drabenex.xmediator.mediation.google_ads.XMediatorGoogleUMPCMPProvider").newInstance() as CMPProvider
        val update = provider.requestConsentInfoUpdate(WeakReference(testActivity()), application, CMPParams(false, null))
        // await runs inside runIdling so the update, which answers on the main looper, can finish.
        assertEquals(Either.Success(Unit), runIdling { update.await() })
        assertEquals(false, provider.isPrivacyFormAvailable(application))
    }
}
