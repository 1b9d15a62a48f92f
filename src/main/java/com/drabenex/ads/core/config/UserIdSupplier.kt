/*
 * Supplies a user id, and normalizeUserId returns it unchanged unless an implementation overrides
 * it.
 */
package com.drabenex.ads.core.config

interface UserIdSupplier {

    val userId: String

    fun normalizeUserId() = userId
}
