package com.moloco.sdk.koin.components

import android.content.Context
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.koin.modules.BidTokenModuleProvider
import com.moloco.sdk.koin.modules.ConfigModule
import com.moloco.sdk.koin.modules.DataModule
import com.moloco.sdk.koin.modules.PresentationModule
import com.moloco.sdk.koin.modules.ServicesModule
import com.moloco.sdk.koin.modules.StorageModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.dsl.koinApplication

/**
 * [KoinContext] provides the topmost Koin container instance,
 * with its dependencies initialized and defined in modules.
 */
internal object KoinContext {

    // Current application context for the SDK, saved to initialize several SDK components
    private lateinit var appContext: Context

    /**
     * Built on first access from appContext, so initialize must run before anything reads koin or
     * it throws. Once built, later initialize calls no longer change the container's context.
     */
    val koin: Koin by lazy {
        koinApplication {
            androidContext(appContext)
            modules(ServicesModule.providesFrameworkDetectionModule())
            modules(ServicesModule.providesInvokerModule())
            modules(PresentationModule.provide())
            modules(DataModule.provide())
            modules(ConfigModule.provide(), BidTokenModuleProvider.provide())
            modules(StorageModule.provide())
        }.koin
    }

    /**
     * [initialize] function should be called at the beginning of application,
     * in order for the SDK to work properly.
     * Otherwise SDK will throw [lateinit property appContext has not been initialized]
     * when it tries to get [appContext].
     * This function can be called multiple times. However, when it is called after Koin is initialized,
     * the provided [context] would be ignored.
     */
    fun initialize(context: Context) {
        // A repeat call only logs; it still overwrites appContext, which matters only if koin has
        // not been built yet.
        if (::appContext.isInitialized) {
            MolocoLogger.error("MolocoSDKKoinContext", "Already initialized!")
        }
        // Keeping the application context rather than the caller's avoids holding an Activity for
        // the life of this object.
        appContext = context.applicationContext
    }
}
