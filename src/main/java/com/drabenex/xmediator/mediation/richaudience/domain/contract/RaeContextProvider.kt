/*
 * Builds a RaeContext from a device, a GenericRaeContext and a dpi value. The result is typed as
 * RaeContext, so it need not be the GenericRaeContext passed in.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.contract

import com.drabenex.xmediator.mediation.richaudience.domain.RaeContext
import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.Device

interface RaeContextProvider {
    fun getRaeContext(
        device: Device,
        raeContext: RaeContext.GenericRaeContext,
        dpi: Int,
    ): RaeContext
}
