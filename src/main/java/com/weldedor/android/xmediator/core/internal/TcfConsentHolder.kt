/*
 * Holds a decoded TCF consent string and answers vendor consent lookups from it. The string is set
 * through remove, so lookups reflect the last value passed there.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.iabtcf.decoder.TCString
import com.iabtcf.exceptions.TCStringDecodeException

internal class TcfConsentHolder : KeyValueStore {
    var tcString: TCString? = null

    /**
     * Returns null when no string is held or when reading the vendor consents throws a decode
     * error.
     */
    override fun getBoolean(key: Int): Boolean? = try {
        tcString?.vendorConsent?.contains(key)
    } catch (exception: TCStringDecodeException) {
        XMediatorLogger.error(Category.consent) { "Error getting vendor id consent status ${exception.message}" }
        null
    }

    override fun remove(string: String?) {
        if (string == null) {
            tcString = null
        } else {
            // On a bad string the error is logged and the previously decoded value is kept.
            try {
                tcString = TCString.decode(string)
            } catch (throwable: Throwable) {
                XMediatorLogger.error(Category.consent) { "Error decoding TCF consent with error ${throwable.message} and consent $string" }
            }
        }
    }
}
