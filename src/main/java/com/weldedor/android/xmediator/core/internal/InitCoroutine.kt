/*
 * Runs SDK startup as one suspending sequence of calls on an XMediatorInitializer. It starts the
 * session, subscribes to the lifecycle, restores and saves consent, and sets user properties
 * before sending the init request. On success it processes the response, reports
 * InitResult.Success, initializes mediation networks, reports their results and then sets up the
 * debugger suite. On failure it logs, forwards the error and hands it to onInit, and onMediation
 * is never called. Every callback runs on the main dispatcher.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.withContext

internal class InitCoroutine(
    val initializer: XMediatorInitializer,
    private val settings: InitSettings,
    private val onInit: (InitResult) -> Unit,
    private val onMediation: (MediationResult) -> Unit,
) {
    suspend fun run() {
        initializer.globalStatService.initializeSession()
        initializer.subscribeToLifecycle()
        // Stored consent is restored before the consent from settings is saved, so the settings
        // are applied after the stored state is loaded.
        initializer.consentRepository.restoreFromDataStore(initializer.dataStore)
        initializer.saveConsent(settings.consentInformation)
        initializer.updateUserProperties(settings.userProperties)

        val requestSettings = initializer.initializationRequestFactory.buildRequest(
            settings.placementIds,
        )
        val result = initializer.requestInitialization(requestSettings)

        // This runs only after the init request, so any stored child-directed consent is still
        // present while the request is made.
        if (XMediatorToggles.isCleanSavedIsChildDirectedEnabled) {
            initializer.consentRepository.clearConsent()
        }

        // This runs on both outcomes, before the result is examined.
        initializer.forwardAppDetails(initializer.appDetails)
        when (result) {
            is Either.Success -> {
                val initResponse = result.value
                initializer.logInitRequest(initResponse)
                initializer.logInitSuccess()

                initializer.processInitialization(initResponse)
                initializer.startErrorTracking()
                XMediatorLogger.info(Category.Init) { "Init finished with success" }
                // Exactly one of the two fillAdBuffer calls runs: this one, before onInit, when
                // the toggle is on.
                if (XMediatorToggles.bufferStartBeforeInit) {
                    initializer.fillAdBuffer(settings, initResponse.bufferConfiguration)
                }
                // run suspends here until onInit returns on the main thread, so the callback sees
                // the response already processed.
                withContext(initializer.coroutineDispatchers.getMainDispatcher()) {
                    onInit(InitResult.Success)
                }

                // This runs after onInit, so the app learns of a successful init before mediation
                // networks are initialized.
                val mediationResult = initializer.initializeScoped(initResponse)
                XMediatorLogger.info(Category.Init) {
                    "Mediation initialization results: ${mediationResult.networks.map {
                        with(initializer) { it.describe() }
                    }}"
                }
                withContext(initializer.coroutineDispatchers.getMainDispatcher()) {
                    onMediation(mediationResult)
                }

                // This is the other branch of the toggle: the buffer fills only after onMediation
                // has been delivered.
                if (!XMediatorToggles.bufferStartBeforeInit) {
                    initializer.fillAdBuffer(settings, initResponse.bufferConfiguration)
                }

                initializer.setupDebuggerSuite(initResponse)
            }

            is Either.Error -> {
                val initResultError = result.error
                initializer.logInitFailure()
                initializer.forwardInitError(initResultError)
                XMediatorLogger.error(Category.Init) {
                    "Initialization failure: " +
                        "Code=${initResultError.errorCode}, Message=${initResultError.message}"
                }
                withContext(
                    context = initializer.coroutineDispatchers.getMainDispatcher(),
                ) {
                    // The error value is itself the InitResult handed to the callback.
                    onInit(initResultError)
                }
            }
        }
    }
}
