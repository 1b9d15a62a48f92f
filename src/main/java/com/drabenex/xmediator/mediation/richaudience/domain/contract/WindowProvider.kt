/*
 * Returns a WindowInfo; invoke lets an instance be called like a function.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.contract

import com.drabenex.xmediator.mediation.richaudience.domain.WindowInfo

interface WindowProvider {
    operator fun invoke(): WindowInfo
}
