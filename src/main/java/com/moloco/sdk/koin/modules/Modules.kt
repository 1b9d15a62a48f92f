package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.services.AppLifecycleTracker
import com.moloco.sdk.internal.services.AppLifecycleTrackerImpl
import com.moloco.sdk.internal.services.DeviceInfoService
import com.moloco.sdk.internal.services.DeviceInfoServiceImpl
import com.moloco.sdk.internal.services.init.InitTrackingApi
import com.moloco.sdk.internal.services.init.InitTrackingApiImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** Endpoints, read when the container is built. */
internal object ConfigModule {
    /** The init status tracking URL; {{region}} is filled with the region's code (us, eu, asia). */
    @Volatile
    var initTrackingEndpoint = "http://127.0.0.1/moloco/{{region}}/tracking/init"

    /**
     * The qualifier keeps this String binding apart from any other String in the container.
     */
    val INIT_TRACKING_ENDPOINT = named("initTrackingEndpoint")

    fun provide() = module {
        // Koin runs this lambda on first resolution, so a change to initTrackingEndpoint after
        // that does not reach the instance already built.
        single(INIT_TRACKING_ENDPOINT) { initTrackingEndpoint }
    }
}

/** The transport tracking requests go through. */
internal object DataModule {
    fun provide() = module {
        single { PersistentHttpRequest() }
    }
}

internal object PresentationModule {
    fun provide() = module {
        // Built on first get, so ProcessLifecycleOwner is read only then, not when the module is
        // declared.
        single<AppLifecycleTracker> { AppLifecycleTrackerImpl() }
    }
}

internal object ServicesModule {
    /** Device facts, with the app's engine (Unity or native). */
    fun providesFrameworkDetectionModule() = module {
        single<DeviceInfoService> { DeviceInfoServiceImpl(androidContext()) }
    }

    fun providesInvokerModule() = module {
        single<InitTrackingApi> {
            // Resolving the qualified endpoint fails unless ConfigModule's module is loaded in the
            // same container.
            InitTrackingApiImpl(get(ConfigModule.INIT_TRACKING_ENDPOINT), androidContext().packageName, get())
        }
    }
}

/** The bundled parts keep nothing on the device. */
internal object StorageModule {
    fun provide() = module { }
}
