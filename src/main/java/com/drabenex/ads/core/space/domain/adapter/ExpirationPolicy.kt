/*
 * Decides whether a CachedAdAdapter counts as expired, so the caching factory replaces it.
 */
package com.drabenex.ads.core.space.domain.adapter

interface ExpirationPolicy {
    fun isExpired(adapter: CachedAdAdapter): Boolean
}
