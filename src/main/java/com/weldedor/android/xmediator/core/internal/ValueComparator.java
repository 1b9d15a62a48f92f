/*
 * Orders PlacementConfiguration objects by ascending priority using Kotlin's compareValues, which
 * ranks a null priority first; any other element type throws ClassCastException.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ValueComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((PlacementConfiguration) a).getPriority(), ((PlacementConfiguration) b).getPriority());
    }
}
