/*
 * Supplies lifecycle IDs as a new random UUID string on each call.
 */
package com.drabenex.xads.sponsored.infrastructure

import java.util.UUID

class HashLifecycleAdProvider : LifecycleAdProvider {
    override fun provideID(): String = UUID.randomUUID().toString()
}
