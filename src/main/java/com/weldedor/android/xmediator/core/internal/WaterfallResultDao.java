/*
 * Data-access contract for stored waterfall results. It covers inserts, counts per session and ad
 * unit, recent and session-scoped result lists, the latest timestamp and session counter, and ecpm
 * history. Two maintenance updates take a limit and a threshold. Every method is a Kotlin suspend
 * call that returns Object through a Continuation.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface WaterfallResultDao {

    // Default-argument helpers: both operations run with a limit of 3000.
    final class TimeoutDefaults {
        /**
         * Delegates to setResultStatus with the limit fixed at 3000; readWithTimeout(dao, 500, c)
         * becomes setResultStatus(3000, 500, c).
         */
        public static Object readWithTimeout(WaterfallResultDao dataSource, long threshold, Continuation<? super Unit> continuation) {
            return dataSource.setResultStatus(3000, threshold, continuation);
        }

        /**
         * Delegates to setResultFlags with the limit fixed at 3000; writeWithTimeout(dao, t, c)
         * becomes setResultFlags(3000, t, c).
         */
        public static Object writeWithTimeout(WaterfallResultDao dataSource, long threshold, Continuation<? super Unit> continuation) {
            return dataSource.setResultFlags(3000, threshold, continuation);
        }
    }

    Object countBySessionAndAdUnit(long sessionCounter, String adUnit, Continuation<? super Long> continuation);

    Object getEcpmsSince(long timestamp, String adUnit, Continuation continuation);

    Object getLatestSessionCounter(Continuation<? super Long> continuation);

    Object getLatestTimestamp(String adUnit, Continuation<? super Long> continuation);

    Object getRecentResults(String adUnit, int limit, Continuation<? super List<WaterfallNetwork>> continuation);

    Object getResultsForSession(String adUnit, long sessionCounter, int limit, Continuation<? super List<WaterfallNetwork>> continuation);

    Object getResultsInSessionWindow(String adUnit, long sessionCounter, int sessionCount, Continuation<? super List<WaterfallNetwork>> continuation);

    Object insertResult(WaterfallResultEntity waterfallResultEntity, Continuation<? super Unit> continuation);

    Object setResultFlags(int limit, long threshold, Continuation<? super Unit> continuation);

    Object setResultStatus(int limit, long threshold, Continuation<? super Unit> continuation);
}
