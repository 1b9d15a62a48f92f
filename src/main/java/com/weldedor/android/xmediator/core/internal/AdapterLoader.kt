/*
 * Loads a network adapter by reflection from its fully qualified class name, returning the
 * instance on success or an InvalidClassname error, after logging the exception message, when
 * lookup, instantiation or the cast throws.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdapterLoader : InitializableNetworkProvider {
    override fun findNetwork(adapterClassName: String): Either<AdapterLoadError, InitializableNetwork> {
        return try {
            val adapterClass = Class.forName(adapterClassName)
            // newInstance needs an accessible no-argument constructor, and a class that is not an
            // InitializableNetwork throws ClassCastException here, which the catch below turns
            // into the error result.
            val adapter = adapterClass.newInstance() as InitializableNetwork
            success(adapter)
        } catch (exception: Exception) {
            XMediatorLogger.error { "(Reflection) exception: " + exception.message }
            error(AdapterLoadError.InvalidClassname)
        }
    }
}
