/*
 * Declares the Retrofit POST that sends the init request and returns the decoded init answer.
 */
package com.weldedor.android.xmediator.core.internal

import retrofit2.http.Body
import retrofit2.http.POST

internal interface InitializationApi {
    @POST("xmediator/init")
    suspend fun initialize(@Body request: InitializationRequestDTO): InitResponseDTO
}
