/*
 * Contract with a suspending start and a suspending fetch of the AdManagerConfiguration.
 */
package com.drabenex.xads.domain.service

import com.drabenex.ads.manager.domain.AdManagerConfiguration

internal interface AdManagerService {

    suspend fun start()

    suspend fun getConfiguration(): AdManagerConfiguration

}
