/*
 * Holds a debug flag that reads false until setDebug runs.
 */
package com.drabenex.xads.mediation

object MediationMode {
    private var debug: Boolean? = null

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun isDebug(): Boolean = debug ?: false
}
