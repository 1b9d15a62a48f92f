package com.drabenex.ads

/**
 * Single-method contract that returns the current user's identifier as a string.
 */
interface UserIdSupplier {
    fun getUserId(): String
}
