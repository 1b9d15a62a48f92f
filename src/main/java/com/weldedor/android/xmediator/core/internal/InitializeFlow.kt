/*
 * Drives SDK initialization. Each initialize call attaches a fresh log appender, then takes one of
 * four paths: it rejects a different app key, replays a stored result to a repeat caller, reruns
 * only consent automation and the app controller start on a retry, or, on the first launch, builds
 * the service locator and runs the full setup chain on an IO coroutine. InitState holds the shared
 * flags, the key and the last results. The callbacks built in start record results there before
 * forwarding them, and a failed init clears the key and in-flight flag so a later call can retry.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Metadata
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.logging.appenders.LocalLoggingAppender
import com.weldedor.android.xmediator.core.domain.context.TopActivityLifecycleCallbacks
import java.lang.ref.WeakReference
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import okhttp3.JavaNetCookieJar

class InitializeFlow {

    /**
     * Shared between initialize calls and the start callbacks; its flags decide which branch below
     * a call takes.
     */
    internal val state = InitState()
    /**
     * Replaced on every initialize call, so flushLogs acts on the appender from the latest call.
     */
    private var logAppender: LogAppender? = null

    fun initialize(
        activity: Activity,
        appKey: String,
        initSettings: InitSettings,
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit
    ) {

        TopActivityLifecycleCallbacks.registerWith(activity)
        val context = activity.applicationContext

        val loggingConfigProvider =
            LoggingConfigProvider(context, getUserId(initSettings), appKey)
        val appender = LogAppender(loggingConfigProvider)
        logAppender = appender
        XMediatorLogger.addLoggingAppender(appender)
        logAppender?.refreshFromRepository()

        // Every result handed to the caller goes through this wrapper, so logs are refreshed
        // first, including for the early ReInit error.
        val wrapperInitCallback = { result: InitResult ->
            flushLogs()
            initCallback(result)
        }

        // True only when a key is already stored and differs: stored "a" with new "b" yields
        // ReInit, while a stored null or "a" again passes.
        if (state.isKeyChanged(appKey)) {
            XMediatorLogger.warning(Category.initialization) { "Mediation reinitialization failure, with key $appKey" }
            wrapperInitCallback(InitResult.Error.ReInit)
            return
        }
        state.setAppKey(appKey)

        // getAndSet returns the old flag, so only the first call since the last failure goes past
        // this point. Later calls get the stored Success replayed, or only a warning while init is
        // still running.
        if (state.markInFlight()) {
            state.dispatchInitResult(
                onResultPresent = { result ->
                    XMediatorLogger.debug(Category.initialization) { "Mediation was already initialized, calling back with the InitResult" }
                    wrapperInitCallback(result)
                    onMediationResult(mediationCallback)
                },
                onResultAbsent = {
                    XMediatorLogger.warning(Category.initialization) { "Mediation was not yet initialized, the initialization callback will be called once init finishes" }
                }
            )

            return
        }

        // The service locator was already set up by an earlier attempt, only the init is run again
        if (state.markLaunched()) {
            XMediatorLogger.info(Category.initialization) { "Initializing the SDK for $appKey with settings: $initSettings" }
            CoroutineScope(Dispatchers.IO).launch {
                // Consent runs before start here, the same order as on the first launch.
                runCmpAutomation(initSettings, activity)
                start(activity, initSettings, wrapperInitCallback, mediationCallback)
            }
            return
        }

        // A local appender is added only on the first launch and only when verbose output is
        // requested.
        if (initSettings.verbose) {
            XMediatorLogger.addLoggingAppender(LocalLoggingAppender())
        }
        CoreServiceLocator.initialize(
            activity.application,
            appKey,
            initSettings.clientVersion,
            HttpClientHolder.clientFactory.invoke().newBuilder()
                .addInterceptor(HeaderInterceptor()).apply {
                    // A new in-memory cookie store that accepts cookies from every host backs this
                    // client's cookie jar.
                    val cookieManager = CookieManager()
                    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)

                    cookieJar(JavaNetCookieJar(cookieManager))
                }.build()
        )
        CoroutineScope(Dispatchers.IO).launch {
            // These steps run in sequence on one coroutine: the locator's init awaiter must
            // complete before the steps that read its stores, and start runs last.
            checkStrictMode()
            awaitInit()
            ActivityInitializer(activity, this@InitializeFlow)(this)
            collectDeviceInfo(activity)
            updateLoggerMetadata(activity, getUserId(initSettings))
            runCmpAutomation(initSettings, activity)
            start(activity, initSettings, wrapperInitCallback, mediationCallback)
        }
    }

    internal suspend fun collectDeviceInfo(activity: Activity) {
        // coroutineScope returns only after the launched child finishes, so the advertising ID is
        // stored before the caller moves on to the metadata step.
        coroutineScope {
            launch {
                fetchAdvertisingId(activity)
            }
        }
    }

    private fun onMediationResult(mediationCallback: (MediationResult) -> Unit) {
        state.notifyMediationResult(mediationCallback)
    }

    internal fun flushLogs() {
        logAppender?.refreshFromRepository()
    }

    internal suspend fun fetchAdvertisingId(context: Activity) {
        val advertisingId = AdvertisingIdProvider().loadOnIo(context.applicationContext as Application)
        // A missing advertising ID is stored as an empty string.
        CoreServiceLocator.deviceInfoSource.advertisingId = advertisingId.orEmpty()
    }

    internal suspend fun updateLoggerMetadata(context: Context?, sessionID: String?) {
        // The country comes from the first configured locale and is empty when the context is
        // null; with no session ID, the settings store's Xifa is used instead.
        XMediatorLogger.setMetadata(
            Metadata(
                context?.resources?.configuration?.locales?.get(0)?.country
                    .orEmpty(),
                sessionID ?: CoreServiceLocator.getSettingsStore().getXifa()
            )
        )
    }

    internal fun start(
        activity: Activity,
        initSettings: InitSettings,
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit
    ) {
        // Results are recorded in state before the caller sees them, so later initialize calls can
        // replay the Success and the last mediation result.
        CoreServiceLocator.createAppController(
            activity,
            initSettings.test,
            initSettings.verbose
        ).start(
            initSettings,
            { result: InitResult ->
                state.onInitResult(result)
                initCallback(result)
            },
            { result: MediationResult ->
                state.onMediationResult(result)
                mediationCallback(result)
            }
        )
    }

    internal suspend fun runCmpAutomation(initSettings: InitSettings, activity: Activity) {
        // Consent is requested only when CMP automation is explicitly enabled; a null
        // consentInformation skips it.
        if (initSettings.consentInformation?.isCMPAutomationEnabled == true) {
            CoreServiceLocator.getSessionStore().requestConsentUpdate(
                WeakReference(activity),
                activity.application,
                initSettings.consentInformation
            )
        }
    }

    internal suspend fun awaitInit() {
        CoreServiceLocator.getInitAwaiter().await()
    }

    internal fun checkStrictMode() {
        if (XMediatorToggles.detectStrictModeViolationsEnabled) {
            StrictModeDetector.enable()
        }
    }

    internal fun getUserId(initSettings: InitSettings): String? {
        // For child-directed settings the user ID is dropped, so the logging config and metadata
        // proceed as if none had been given.
        return if (initSettings.consentInformation?.isChildDirected == true) {
            null
        } else {
            initSettings.userProperties?.userId
        }
    }

    internal val appState: String
        get() = if (ProcessLifecycleOwner.get().lifecycle.currentState < Lifecycle.State.STARTED) {
            "background"
        } else {
            "foreground"
        }

    internal class InitState {

        /**
         * Cleared by onInitResult after ReInit or RequestFailed, which lets initialize make
         * another attempt.
         */
        private val initInFlight = AtomicBoolean(false)
        /**
         * Never cleared, so after a failure the retry skips locator setup and runs only consent
         * and start.
         */
        private val launchGuard = AtomicBoolean(false)
        private var appKey: String? = null
        private var successResult: InitResult.Success? = null
        private var mediationResult: MediationResult? = null

        fun markInFlight(): Boolean = initInFlight.getAndSet(true)

        fun markLaunched(): Boolean = launchGuard.getAndSet(true)

        fun onInitResult(initResult: InitResult) {
            // Only these two errors reset the key and the in-flight flag; any other error leaves
            // both set.
            if (initResult == InitResult.Error.ReInit || initResult == InitResult.Error.RequestFailed) {
                appKey = null
                initInFlight.set(false)
            } else if (initResult is InitResult.Success) {
                successResult = initResult
            }
        }

        fun dispatchInitResult(
            onResultPresent: (InitResult.Success) -> Unit,
            onResultAbsent: () -> Unit
        ) {
            val result = successResult
            if (result != null) {
                onResultPresent(result)
            } else {
                onResultAbsent()
            }
        }

        fun onMediationResult(mediationResult: MediationResult) {
            this.mediationResult = mediationResult
        }

        fun notifyMediationResult(notifyResult: (MediationResult) -> Unit) {
            // Nothing is called until a mediation result has been recorded.
            mediationResult?.let(notifyResult::invoke)
        }

        fun isKeyChanged(appKey: String): Boolean {
            return this.appKey
                ?.takeIf { appKey != it } != null
        }

        fun setAppKey(appKey: String) {
            this.appKey = appKey
        }
    }
}
