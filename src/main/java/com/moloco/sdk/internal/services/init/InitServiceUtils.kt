/*
 * Treats status 429 and any non-4xx code as retryable.
 */
package com.moloco.sdk.internal.services.init

private const val TAG = "InitServiceImpl"

internal fun isRetryableStatus(statusCode: Int): Boolean {
    return statusCode == 429 || statusCode !in 400..499
}
