/*
 * Turns a ConsentConfiguration into the Regulations entity. Despite its name, getProvider returns
 * Regulations itself, not a provider.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.contract

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.Regulations

interface RegulationsProvider {
    fun getProvider(consentConfiguration: ConsentConfiguration): Regulations
}
