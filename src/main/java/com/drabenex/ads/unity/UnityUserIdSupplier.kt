/*
 * Callback giving the user id both as supplied and normalized.
 */
package com.drabenex.ads.unity

interface UnityUserIdSupplier {
    fun supply(): String

    fun normalizedUserId(): String
}
