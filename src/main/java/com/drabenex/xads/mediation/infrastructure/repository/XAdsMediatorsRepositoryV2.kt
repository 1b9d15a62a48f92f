/*
 * Builds the mediator list once, from configured names, passing each mediator the activity,
 * services and settings it needs. Lookup by name ignores case, and all exposes the whole list. The
 * string and set settings default to empty and debug defaults to false.
 */
package com.drabenex.xads.mediation.infrastructure.repository

import android.app.Activity

import com.drabenex.xads.mediation.domain.model.Mediator
import com.drabenex.xads.mediation.domain.repository.MediatorsRepository
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.domain.service.ToggleService
import com.drabenex.xads.mediation.infrastructure.mediators.dfp.DfpMediatorV2
import com.drabenex.xads.mediation.infrastructure.mediators.pollfish.PollfishMediator
import com.drabenex.xads.mediation.infrastructure.mediators.test.TestMediator
import com.drabenex.xads.mediation.infrastructure.mediators.xmediator.XMediatorMediatorV2

import java.util.Locale

class XAdsMediatorsRepositoryV2(
    mediatorsNames: List<String>,
    togglesService: ToggleService,
    private val lifecycleService: LifecycleService,
    private val activity: Activity,
    private val userId: String = "",
    private val appId: String = "",
    private val xMediatorAppKey: String = "",
    private val adUnitIds: Set<String> = emptySet(),
    private val debug: Boolean = false
) : MediatorsRepository {

    /**
     * This runs during construction, and it relies on the constructor properties (activity,
     * userId, keys, adUnitIds, debug) being assigned before this initializer.
     */
    private val mediators: List<Mediator> = createMediators(mediatorsNames, togglesService)

    override fun find(name: String) = mediators.find { it.name.equals(name, ignoreCase = true) }

    /**
     * Returns the list in configured order; a name given twice yields two separate instances here.
     */
    override fun all(): List<Mediator> = mediators

    private fun createMediators(
        mediatorsNames: List<String>,
        togglesService: ToggleService
    ) =
        mediatorsNames.mapNotNull {
            // The English locale keeps matching independent of the device locale; unrecognised
            // names map to null and mapNotNull drops them, so ["Pollfish", "x"] gives a single
            // PollfishMediator.
            when (it.toLowerCase(Locale.ENGLISH)) {
                "dfp" -> {
                    DfpMediatorV2(
                        activity,
                        togglesService,
                        lifecycleService
                    )
                }
                "xmediator" -> {
                    XMediatorMediatorV2(
                        lifecycleService,
                        activity,
                        userId,
                        xMediatorAppKey,
                        adUnitIds,
                        debug,
                        togglesService
                    )
                }
                "pollfish" -> PollfishMediator(lifecycleService, debug)
                "test" -> TestMediator()
                else -> null
            }
        }
}
