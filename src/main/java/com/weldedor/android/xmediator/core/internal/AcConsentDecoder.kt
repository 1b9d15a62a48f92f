/*
 * Splits a tilde-separated consent string into a version and a list of ids, then answers
 * membership queries against those ids.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

class AcConsentDecoder : KeyValueStore {

    var version: String? = null
    var ids: List<String>? = null

    override fun remove(input: String?) {
        // Null input clears only version; ids keep their previous value.
        if (input == null) {
            this.version = null
            return
        }

        val values = input.split("~")

        if (values.isNotEmpty()) {
            version = values[0]

            // Ids are read only for versions "1" and "2", e.g. "2~1.35" gives ids ["1", "35"], so
            // getBoolean(35) is true; any other version leaves earlier ids in place.
            if (version == "1" || version == "2") {
                if (values.size > 1) {
                    ids = values[1].split(".")
                }
            }
        } else {
            XMediatorLogger.error(Category.consentLogCategory) {
                "Error decoding AC consent: $input"
            }
        }
    }

    /**
     * Returns null until ids have been parsed at least once.
     */
    override fun getBoolean(id: Int): Boolean? = ids?.contains(id.toString())
}
