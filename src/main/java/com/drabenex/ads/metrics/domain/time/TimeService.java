package com.drabenex.ads.metrics.domain.time;

/**
 * The clock the metrics stamp events with. Java, so that Kotlin callers may read it as the property
 * {@code currentTimeMillis} as well as call {@code getCurrentTimeMillis()}.
 */
public interface TimeService {
    long getCurrentTimeMillis();
}
