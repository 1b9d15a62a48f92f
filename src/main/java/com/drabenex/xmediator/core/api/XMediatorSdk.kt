package com.drabenex.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.weldedor.android.xmediator.core.internal.CoreServiceLocator
import com.weldedor.android.xmediator.core.internal.InitializeFlow

/**
 * The SDK's entry point: [initialize] starts it once per process (one [InitializeFlow]; later calls
 * replay its results), [getConsentInformation] reads the consent the app gave.
 */
object XMediatorSdk {
    private val initializeFlow = InitializeFlow()

    fun initialize(
        context: Activity,
        appKey: String,
        initSettings: InitSettings,
        onComplete: (InitResult) -> Unit,
        onMediationInit: (MediationResult) -> Unit,
    ) {
        initializeFlow.initialize(context, appKey, initSettings, onComplete, onMediationInit)
    }

    fun getConsentInformation(): ConsentInformation = CoreServiceLocator.getConsentInformation()
}
