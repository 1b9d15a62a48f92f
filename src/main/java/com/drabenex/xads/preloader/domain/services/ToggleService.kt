/*
 * Two preloader feature flags: alphabetic order and buffered preloading.
 */
package com.drabenex.xads.preloader.domain.services

interface ToggleService {
    fun isAlphabeticOrderEnabled(): Boolean
    fun isPreloadBufferedEnabled(): Boolean
}
