/*
 * Answers whether each of three named feature toggles is switched on.
 */
package com.drabenex.ads.unity.domain

interface ToggleService {
    fun isBannerRefactorEnabled(): Boolean

    fun isStatusThreadSafeEnabled(): Boolean

    fun isCoroutineEnabled(): Boolean
}
