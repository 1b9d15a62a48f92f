/*
 * Bundles the auto-refresh delay with an impression timeout that may be null.
 */
package com.weldedor.android.xmediator.core.internal

internal data class AdConfiguration(val autoRefresh: RefreshDelay, val impressionTimeout: Long?)
