package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class StatsTask(
    private val statsRepository: StatsRepositoryImpl,
    private val placementId: String
) {

     /**
      * Returns null both when no session delegate is set and when the query throws; a failure is
      * only logged, never rethrown.
      */
     suspend operator fun invoke(): List<Histogram>? {
        return try {
                statsRepository.sessionDelegate?.queryHistogram(placementId)
            } catch (throwable: Throwable) {
                XMediatorLogger.warning { throwable.toString() }
                XMediatorLogger.debug { throwable.stackTraceToString() }
                null
            }
    }
}
