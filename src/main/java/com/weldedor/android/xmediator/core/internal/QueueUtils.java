/*
 * Drops only the head of a result queue once it holds more than 100: 102 entries become 101.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class QueueUtils {
    public static final void trimToLimit(ConcurrentLinkedQueue<PlacementResult> queue) {
        if (queue.size() > 100) {
            queue.poll();
        }
    }
}
