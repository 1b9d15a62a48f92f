/*
 * Single shared lazy log message saying the IAB US privacy string exists.
 */
package com.weldedor.android.xmediator.core.internal

internal object IabPresenceMessageLambda : () -> String {

    override fun invoke(): String {
        return "IABUSPrivacy_String is present"
    }
}
