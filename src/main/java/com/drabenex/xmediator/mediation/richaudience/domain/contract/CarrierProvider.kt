/*
 * Returns the carrier as a string; invoke lets callers write provider().
 */
package com.drabenex.xmediator.mediation.richaudience.domain.contract

interface CarrierProvider {
    operator fun invoke(): String
}
