package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.domain.core.Either
import com.weldedor.android.xmediator.core.internal.AppDetails
import com.weldedor.android.xmediator.core.internal.InitConfig
import kotlinx.coroutines.flow.Flow

/** What the debugging suite knows of the SDK's start: the init outcome and the app's details. */
internal interface DebuggingSuiteRepository {
    val initializationStatus: Flow<InitializationStatus>

    /**
     * The error side means a failed init, and the success side carries the config of a ready one.
     */
    fun setInitializationResult(result: Either<InitResult.Error, InitConfig>)

    fun setAppDetails(appDetails: AppDetails)
}
