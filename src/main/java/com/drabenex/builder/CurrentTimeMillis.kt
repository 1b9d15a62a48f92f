/*
 * Exposes the system wall-clock time in milliseconds as a callable clock.
 */
package com.drabenex.builder

internal object CurrentTimeMillis : () -> Long {
    override fun invoke() = System.currentTimeMillis()
}
