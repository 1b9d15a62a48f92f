/*
 * Runs Activity-linked start-up steps, each gated by a toggle. Device properties initialize every
 * registered provider and start an unawaited advertising ID fetch in the caller's scope. Health
 * tracking installs the init error logger, then initializes the XMediator initializers.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ActivityInitializer(
    private val activity: Activity,
    private val initializer: InitializeFlow,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        if (XMediatorToggles.devicePropertiesEnabled) {
            // This cast throws ClassCastException if the application context is not an
            // Application.
            val application = activity.applicationContext as Application
            ProviderRegistry.initialize(application, ProviderRegistry.allProviders)
            // Runs in its own coroutine without being awaited
            scope.launch {
                initializer.fetchAdvertisingId(activity)
            }
        }
        if (XMediatorToggles.healthTrackingEnabled) {
            // Set up the error logger if the toggle is enabled
            XMediatorInitializers.logger = InitErrorLogger
            XMediatorInitializers.initialize(activity.applicationContext as Application)
        }
    }
}
