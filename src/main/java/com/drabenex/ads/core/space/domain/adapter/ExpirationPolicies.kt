/*
 * Provides ready-made expiration policies: never expire, always expire, or expire once an
 * adapter's count of shown or failed-to-show ads reaches a limit.
 */
package com.drabenex.ads.core.space.domain.adapter

object ExpirationPolicies {
    fun never(): ExpirationPolicy {
        return object : ExpirationPolicy {
            override fun isExpired(adapter: CachedAdAdapter): Boolean {
                return false
            }
        }
    }

    fun always(): ExpirationPolicy {
        return object : ExpirationPolicy {
            override fun isExpired(adapter: CachedAdAdapter): Boolean {
                return true
            }
        }
    }

    fun byCompletedAd(limit: Int): ExpirationPolicy {
        return object : ExpirationPolicy {
            override fun isExpired(adapter: CachedAdAdapter): Boolean {
                // With limit 2 the adapter expires at its second SHOW or FAILED_SHOW; a limit of 0
                // or below means it is expired from the start.
                return adapter.eventCounter >= limit
            }
        }
    }
}
