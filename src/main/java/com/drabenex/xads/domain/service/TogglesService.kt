/*
 * Public contract of four synchronous Boolean queries, each answering one named toggle.
 */
package com.drabenex.xads.domain.service

interface TogglesService {

    fun isTrackDevicePropertiesEnabled(): Boolean
    fun isRewardedLoadNotificationEnabled(): Boolean
    fun isPreloadEnabled(): Boolean
    fun isWaitLeakActivityInitializationEnabled(): Boolean

}
