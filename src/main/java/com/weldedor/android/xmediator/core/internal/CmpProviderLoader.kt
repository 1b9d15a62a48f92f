/*
 * Loads the consent provider by reflection, so this code compiles without the Google UMP adapter
 * class on the classpath.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.cmp.CMPProvider
import com.drabenex.xmediator.core.utils.debugMessage
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.warningMessage

internal object CmpProviderLoader {
    fun loadCmpProvider(): CMPProvider? {
        return try {
            Class.forName("com.drabenex.xmediator.mediation.google_ads.XMediatorGoogleUMPCMPProvider")
                .newInstance() as CMPProvider
        } catch (exception: Throwable) {
            XMediatorLogger.warning { warningMessage(exception) }
            XMediatorLogger.debug { debugMessage(exception) }
            null
        }
    }
}
