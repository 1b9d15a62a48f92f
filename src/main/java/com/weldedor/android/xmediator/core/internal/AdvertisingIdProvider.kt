/*
 * Fetches an advertising id on the IO dispatcher and returns null when CoreServiceLocator has no
 * use case or when load throws. A thrown exception is logged at debug level under the Init
 * category instead of being rethrown, so callers only ever see a string or null.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AdvertisingIdProvider {

    suspend fun loadOnIo(context: Context): String? {
        return withContext(Dispatchers.IO) {
            val advertisingIdUseCase = CoreServiceLocator.getAdvertisingIdUseCase()
                ?: return@withContext null

            runCatching { advertisingIdUseCase.load() }
                .onFailure { throwable -> logDebug { throwable.toString() } }
                .getOrNull()
        }
    }

    fun logDebug(function: () -> String) {
        XMediatorLogger.debug(Category.Init, AdvertisingIdLogMessage(function))
    }
}
