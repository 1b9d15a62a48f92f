/*
 * Declares a Retrofit suspend call that fetches an Android user's ad configuration for one game
 * and parses it into the representation.
 */
package com.drabenex.ads.manager.infrastructure.protocol

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AdManagerV2RetrofitClient {

    @GET("games/{game_id}/advertising/v2/users/{user_id}/platforms/android")
    suspend fun getAds(
        @Path("game_id") gameId: String,
        @Path("user_id") userId: Long,
        @Query("is_tablet") isTablet: Boolean,
        @Query("tags") tags: String
    ): AdManagerConfigurationRepresentation
}
