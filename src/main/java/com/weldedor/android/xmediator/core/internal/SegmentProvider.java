/*
 * Supplies the current set of component terms as segments.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.Set;

public interface SegmentProvider {
    Set<ComponentTerms> getSegments();
}
