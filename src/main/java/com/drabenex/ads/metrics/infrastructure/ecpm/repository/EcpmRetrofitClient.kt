/*
 * Retrofit endpoint that POSTs the set of ad unit strings as the request body and returns the
 * decoded configuration.
 */
package com.drabenex.ads.metrics.infrastructure.ecpm.repository

import com.drabenex.ads.metrics.infrastructure.ecpm.dto.ECpmConfigurationDTO
import retrofit2.http.Body
import retrofit2.http.POST

internal interface EcpmRetrofitClient {

    @POST("/gam-adtech-integration/find-yield-groups/")
    suspend fun getEcpmConfiguration(
        @Body adUnits: Set<String>
    ): ECpmConfigurationDTO
}
