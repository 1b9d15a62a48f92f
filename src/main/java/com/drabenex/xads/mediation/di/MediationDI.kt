/*
 * Acts as a hand-written service locator: init or initV2 chooses the mediators repository and
 * wraps it in the single MediationService, and each provide call then builds a new action around
 * that shared service. initV2 gives the second-version repository the activity, ids, ad unit set
 * and debug flag, which init does not take. Each init builds a fresh toggle service and a fresh
 * lifecycle service, each with its own repository.
 */
package com.drabenex.xads.mediation.di

import android.app.Activity
import com.drabenex.xads.mediation.domain.actions.GetMediatedBannerViewAction
import com.drabenex.xads.mediation.domain.actions.GetMediatedInterstitialAction
import com.drabenex.xads.mediation.domain.actions.GetMediatedRewardedAction
import com.drabenex.xads.mediation.domain.actions.GetMediatedSurveyAction
import com.drabenex.xads.mediation.domain.actions.InitializeAction
import com.drabenex.xads.mediation.domain.repository.LifecycleRepository
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.domain.service.MediationService
import com.drabenex.xads.mediation.infrastructure.repository.DefaultLifecyleRepository
import com.drabenex.xads.mediation.infrastructure.repository.XAdsMediatorsRepository
import com.drabenex.xads.mediation.infrastructure.repository.XAdsMediatorsRepositoryV2
import com.drabenex.xads.mediation.infrastructure.service.XTagsToggleService

object MediationDI {
    /**
     * Any provide action call before init or initV2 throws, and a later init call overwrites this
     * field.
     */
    private lateinit var mediationService: MediationService

    fun init(mediatorsNames: List<String>) {
        mediationService = MediationService(
            XAdsMediatorsRepository(
                mediatorsNames,
                provideTogglesService(),
                provideLifecycleService()
            )
        )
    }

    fun initV2(
        mediatorsNames: List<String>,
        activity: Activity,
        userId: String = "",
        appId: String = "",
        xMediatorAppKey: String = "",
        adUnitIds: Set<String> = emptySet(),
        debug: Boolean = false
    ) {
        mediationService = MediationService(
            XAdsMediatorsRepositoryV2(
                mediatorsNames,
                provideTogglesService(),
                provideLifecycleService(),
                activity,
                userId,
                appId,
                xMediatorAppKey,
                adUnitIds,
                debug
            )
        )
    }

    /**
     * Each provide call returns a new action holding the service current at that moment, so an
     * action kept across a re-init still uses the old service.
     */
    fun provideInitializeAction() =
        InitializeAction(mediationService)

    fun provideGetMediatedBannerViewAction() =
        GetMediatedBannerViewAction(mediationService)

    fun provideGetMediatedRewardedAction() =
        GetMediatedRewardedAction(mediationService)

    fun provideGetMediatedSurveyAction() =
        GetMediatedSurveyAction(mediationService)

    fun provideGetMediatedInterstitialAction() =
        GetMediatedInterstitialAction(mediationService)

    /**
     * Public and uncached: every call creates a separate XTagsToggleService.
     */
    fun provideTogglesService() = XTagsToggleService()

    /**
     * Each lifecycle service gets its own newly created repository.
     */
    private fun provideLifecycleService() =
        LifecycleService(provideLifecycleRepository())

    private fun provideLifecycleRepository(): LifecycleRepository = DefaultLifecyleRepository()
}
