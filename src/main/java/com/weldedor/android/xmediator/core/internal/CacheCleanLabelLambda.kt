/*
 * Holds a lambda that returns a fixed label for cache cleaning.
 */
package com.weldedor.android.xmediator.core.internal

internal val CacheCleanLabelLambda = {
    "Cache to clean"
}
