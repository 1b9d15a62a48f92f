/*
 * Gives the domain layer the advertising id and the ad-tracking opt-out flag, both as Results.
 */
package com.pollfish.internal.domain.advertising

import com.pollfish.internal.core.Result

internal interface AdvertisingRepository {
    fun retrieveAdvertisingId(): Result<String>
    fun retrieveOptOutFlag(): Result<Boolean>
}
