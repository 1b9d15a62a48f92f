/*
 * Holds an app's key, bundle id, app and client versions and a mutable map of adapter versions,
 * plus fixed platform and SDK version strings.
 */
package com.weldedor.android.xmediator.core.internal

data class AppDetails(
    val appKey: String,
    val bundleId: String,
    val appVersion: String,
    val clientVersion: String?,
    val adapterVersions: MutableMap<String, String>,
) {
    val platform = "android"
    val sdkVersion = "1.51.0"

    // platform and sdkVersion are fixed but still take part in equality, hashing and the string form
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppDetails) return false
        return appKey == other.appKey &&
            platform == other.platform &&
            sdkVersion == other.sdkVersion &&
            bundleId == other.bundleId &&
            appVersion == other.appVersion &&
            clientVersion == other.clientVersion &&
            adapterVersions == other.adapterVersions
    }

    /**
     * Combines the fields with the usual multiply-by-31 scheme, in the same order that equals
     * compares them. A null clientVersion adds 0, so instances that are equal under equals get the
     * same hash.
     */
    override fun hashCode(): Int {
        var result = appKey.hashCode()
        result = result * 31 + platform.hashCode()
        result = result * 31 + sdkVersion.hashCode()
        result = result * 31 + bundleId.hashCode()
        result = result * 31 + appVersion.hashCode()
        result = result * 31 + (clientVersion?.hashCode() ?: 0)
        // adapterVersions is a MutableMap, so editing its entries changes both this hash and the
        // result of equals.
        result = result * 31 + adapterVersions.hashCode()
        return result
    }

    override fun toString(): String =
        "AppDetails(appKey=$appKey, platform=$platform, sdkVersion=$sdkVersion, bundleId=$bundleId, " +
            "appVersion=$appVersion, clientVersion=$clientVersion, adapterVersions=$adapterVersions)"
}
