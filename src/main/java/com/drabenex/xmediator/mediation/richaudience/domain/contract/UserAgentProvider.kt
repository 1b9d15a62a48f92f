/*
 * Returns a user-agent string; invoke lets an instance be called like a function.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.contract

interface UserAgentProvider {
    operator fun invoke(): String
}
