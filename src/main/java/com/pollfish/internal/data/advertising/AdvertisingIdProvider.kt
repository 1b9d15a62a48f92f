/*
 * Reads the advertising id and the limit-tracking flag, returning any failures as Result errors.
 */
package com.pollfish.internal.data.advertising

import com.pollfish.internal.core.Result

interface AdvertisingIdProvider {
    fun getAdvertisingId(): Result<String>
    fun isLimitAdTrackingEnabled(): Result<Boolean>
}
