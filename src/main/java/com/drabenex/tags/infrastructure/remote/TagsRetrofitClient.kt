/*
 * Retrofit endpoint that fetches one user's tags for an app, with the ids in the path and the
 * versions and platform as query parameters.
 */
package com.drabenex.tags.infrastructure.remote

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TagsRetrofitClient {

    @GET("xtags/apps/{app_id}/user/{user_id}/tags")
    suspend fun getTags(
        @Path("app_id") appId: String,
        @Path("user_id") userId: String,
        @Query("version") version: String,
        @Query("xads_version") xadsVersion: String,
        @Query("platform") platform: String,
    ): TagsConfigurationDTO
}
