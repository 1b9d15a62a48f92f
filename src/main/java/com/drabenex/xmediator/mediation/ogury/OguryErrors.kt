package com.drabenex.xmediator.mediation.ogury

import com.ogury.core.OguryError

/** The log line for an error Ogury reports. */
internal fun OguryError.onAdErrorLog(): String = "onAdError: $errorCode - $message"
