/*
 * Lets implementations supply the idfa string through a read-only property.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.contract

interface IdfaProvider {
    val idfa: String
}
