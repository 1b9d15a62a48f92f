/*
 * One flag query: whether banner reloading is switched on.
 */
package com.drabenex.xads.banner.domain.services

interface ToggleService {
    fun isReloadBannerEnabled(): Boolean
}
