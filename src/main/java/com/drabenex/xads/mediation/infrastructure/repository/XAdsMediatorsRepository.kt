/*
 * Builds the mediator list once, from the configured names, and looks mediators up by name without
 * regard to case. The toggle and lifecycle services are handed to the mediators that need them.
 */
package com.drabenex.xads.mediation.infrastructure.repository

import com.drabenex.xads.mediation.domain.model.Mediator
import com.drabenex.xads.mediation.domain.repository.MediatorsRepository
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.domain.service.ToggleService
import com.drabenex.xads.mediation.infrastructure.mediators.dfp.DfpMediator
import com.drabenex.xads.mediation.infrastructure.mediators.test.TestMediator
import com.drabenex.xads.mediation.infrastructure.mediators.xmediator.XMediatorMediator

import java.util.Locale

class XAdsMediatorsRepository(
    mediatorsNames: List<String>,
    togglesService: ToggleService,
    private val lifecycleService: LifecycleService
) : MediatorsRepository {

    private val mediators: List<Mediator> = createMediators(mediatorsNames, togglesService)

    /**
     * Returns the first match in configured order, so a repeated name only ever resolves to its
     * first instance; null when nothing matches.
     */
    override fun find(name: String) = mediators.find { it.name.equals(name, ignoreCase = true) }

    private fun createMediators(
        mediatorsNames: List<String>,
        togglesService: ToggleService
    ) =
        mediatorsNames.mapNotNull {
            // The English locale keeps matching independent of the device locale; unknown names
            // become null and are dropped, so ["DFP", "foo"] yields one DfpMediator.
            when (it.toLowerCase(Locale.ENGLISH)) {
                "dfp" -> DfpMediator(togglesService, lifecycleService)
                "xmediator" -> XMediatorMediator(lifecycleService, togglesService)
                "test" -> TestMediator()
                else -> null
            }
        }
}
