/*
 * Orders elements by ascending PlacementConfiguration priority, with null priorities first;
 * elements of any other type throw ClassCastException.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class TimestampComparator<T> implements Comparator<T> {
    public final int compare(T t1, T t2) {
        return ComparisonsKt.compareValues(((PlacementConfiguration) t1).getPriority(), ((PlacementConfiguration) t2).getPriority());
    }
}
