/*
 * userIdProvider is a function, so the user id is read when it is called.
 */
package com.drabenex.tags.infrastructure.repository

data class TagsRequestConfiguration(
    val appId: String,
    val userIdProvider: () -> String,
    val appVersion: String,
    val xadsVersion: String
)
