package com.weldedor.android.xmediator.core.internal

import kotlin.reflect.KClass

/**
 * Keeps the providers whose class is one of the given classes; ProviderRegistry.collectInfo
 * reads only those.
 */
internal class ProviderFilter(
    private val providers: List<KClass<out DeviceInfoProvider>>,
) : (DeviceInfoProvider) -> Boolean {

    /**
     * This is an exact class match, so a subclass of a listed class does not pass.
     */
    override fun invoke(provider: DeviceInfoProvider): Boolean = provider::class in providers
}
