/*
 * Declares a single suspending launch operation for implementations to provide.
 */
package com.drabenex.xads.domain.service

internal interface ActivityService {

    suspend fun launch()

}
