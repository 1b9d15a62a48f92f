/*
 * Receives impression data through a single notification method.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.ImpressionData;

public interface ImpressionListener {
    void notifyImpression(ImpressionData impressionData);
}
