/*
 * Tests whether a DeviceInfoProvider's exact runtime class is in the excluded list, since KClass
 * equality means subclasses of a listed type do not match.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.reflect.KClass

class ClassInListPredicate(
    private val excludedTypes: List<KClass<out DeviceInfoProvider>>,
) : (DeviceInfoProvider) -> Boolean {
    override fun invoke(instance: DeviceInfoProvider): Boolean = excludedTypes.contains(instance::class)
}
