/*
 * Value holder for a user id, compared by value because it is a data class.
 */
package com.drabenex.ads.core.space.domain

data class ClientConfig(
    val userId: Long
)
